/*
 * A title bar of left, centre and right text views inflated from view_head into this layout. The
 * constructors that receive XML attributes read showLeft, showCenter and showRight from the
 * namespace field and show or remove each view. The setters then forward text, backgrounds, sizes
 * and click listeners to the matching view. The context-only constructor inflates nothing, so the
 * setters work only after one of the attribute constructors.
 */
package com.synefen.uicomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.ServerConfig;

/**
 * 此控件用于显示头部view
 * 
 */
public class HeadView extends RelativeLayout {
	/**
	 * initViews reads this during construction. Field initialisers run before the constructor
	 * body, so it already holds ServerConfig.appNamespace by then.
	 */
	public String namespace = ServerConfig.appNamespace;
	private TextView leftView ,rightView,centerView;
	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context,attrs);
	}
	public HeadView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initViews(context,attrs);
	}

	public HeadView(Context context) {
		super(context);
	}
	
	private void initViews(Context context,AttributeSet attrs){
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the inflated views become children of this layout, and the
		// returned view is this layout itself, so the lookups below search those children.
		View view = inflater.inflate(R.layout.view_head, this, true);
		
		leftView = (TextView) view.findViewById(R.id.title_head_left_btn);
		centerView = (TextView) view.findViewById(R.id.title_head_label_center_textView);
		rightView = (TextView) view.findViewById(R.id.title_head_right_btn);
		
		//初始化控件的显示状态
		boolean showLeft = attrs.getAttributeBooleanValue(namespace,"showLeft",false);
		boolean showCenter = attrs.getAttributeBooleanValue(namespace,"showCenter",false);
		boolean showRight = attrs.getAttributeBooleanValue(namespace,"showRight",false);
		// A missing attribute defaults to false, so any view not switched on in the XML is
		// removed.
		setViewVisible(showLeft, leftView);
		setViewVisible(showCenter, centerView);
		setViewVisible(showRight, rightView);
	}
	
	private void setViewVisible(boolean show,View view){
		if(show){
			view.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a hidden view leaves no gap in the relative layout.
			view.setVisibility(View.GONE);
		}
	}
	public void setCenterBackgroundResource(int resid) {
		centerView.setBackgroundResource(resid);
	}

	public void setCenterText(int resid) {
		centerView.setText(resid);
	}
	
	public void setCenterText(String text) {
		centerView.setText(text);
	}
	
	/**
	 * Sets the left view's background drawable; the left view is a TextView, so there is no
	 * separate image source.
	 */
	public void setLeftImageResource(int resid) {
		leftView.setBackgroundResource(resid);
	}
	
	public void setLeftOnClickListener(OnClickListener l) {
		leftView.setOnClickListener(l);
	}
	
	public void setLeftVisibility(int visibility) {
		leftView.setVisibility(visibility);
	}
	public void setRightBackgroundResource(int resid) {
		rightView.setBackgroundResource(resid);
	}
	
	public void setRightClickable(boolean clickable) {
		rightView.setClickable(clickable);
	}
	
	/**
	 * Fixes the right view's height in pixels through TextView.setHeight.
	 */
	public void setRightImageHight(int height) {
		rightView.setHeight(height);
	}
	
	public void setRightImageWidth(int width) {
		rightView.setWidth(width);
	}

	public void setRightOnClickListener(OnClickListener l) {
		rightView.setOnClickListener(l);
	}
	
	public void setRightText(int resid) {
		rightView.setText(resid);
	}
	
	public void setRightText(CharSequence text) {
		rightView.setText(text);
	}
	
	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}
	
	/**
	 * Same effect as setRightImageWidth: both fix the right view's width in pixels.
	 */
	public void setRightWidth(int width) {
		rightView.setWidth(width);
	}
}

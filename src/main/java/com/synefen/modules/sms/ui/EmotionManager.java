package com.synefen.modules.sms.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.synefen.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maintains a set of emotions represented by text strings associated with icons
 * and processes text to translate between the two.
 */
public class EmotionManager
{

  /** Single shared instance. */
  private static EmotionManager instance;
  /**
   * Overwritten on every `getInstance` call, although the instance is built only once from the
   * first context.
   */
  private static Context appContext;
  private String[]      emotionTexts;
  private String[]        emotionKeys;
  private TypedArray      emotionIcons;

  /** Emotion sequences recognized by the matcher in replaceWithEmotions(). */
  private final Pattern   emotionPattern;

  /** For looking up emotion information by text string. */
  HashMap emotionIndex;

  /** Fallback icon for an emotion without its own icon. */
  public static int getPlaceholderIcon() {
    return R.drawable.smiley_colon_p;
  }

  /**
   * Returns a new bitmap scaled by `x` and `y` with filtering. For example, 40×40 at 0.6 becomes
   * 24×24.
   */
  public static Bitmap scaleBitmap(Bitmap Bitmap,float x, float y) {
	  int width = Bitmap.getWidth();  
      int height = Bitmap.getHeight();  
      Matrix matrix = new Matrix();  
      matrix.setScale(x, y);  
      Bitmap newBitmap = Bitmap.createBitmap(Bitmap, 0, 0, width, height, matrix, true);  
      return newBitmap;  
		
  }  
  /** Returns single static instance. */
  public static EmotionManager getInstance(Context context)
  {
    appContext = context;
	if (instance == null)
      instance = new EmotionManager(context);
    return instance;
  }

  /** Builds the regex that matches the text form of every emotion. */
  private Pattern buildPattern()
  {
    // Creates a regex that matches text representations of literals.
    final StringBuilder patternBuilder =
        new StringBuilder(3 * emotionTexts.length);
    // Produces a single group of quoted alternatives. The trailing "|" is replaced by ")". An
    // empty text array leaves only ")", which fails to compile.
    patternBuilder.append("(");
    for (String str : emotionTexts)
    {
      // Build alternative expression with case-insensitive literals.
      patternBuilder.append(Pattern.quote(str) + "|");
      patternBuilder.append(Pattern.quote(str) + "|");
    }
    patternBuilder.replace(patternBuilder.length() - 1, patternBuilder.length(), ")");
    return Pattern.compile(patternBuilder.toString(), Pattern.CASE_INSENSITIVE);
  }

  /** Records an index for emotions by pretty name. */
  private HashMap buildIndex()
  {
    // Text and icon arrays are matched by position, so their lengths must be equal.
    if (emotionTexts.length != emotionIcons.length())
      throw new IllegalStateException("emotion resource ID/text mismatch");

    final HashMap index = new HashMap(emotionTexts.length);
    for (int current = 0; current < emotionTexts.length; current++)
      index.put(emotionTexts[current], current);

    return index;
  }

  /** Gets the icon for an emotion by its code. */
  public int getIconResId(String emotion)
  {
    // Ensures case-insensitive lookup.
    int index = ((Integer) emotionIndex.get(emotion.toUpperCase())).intValue();
    // Falls back to the placeholder icon when the array slot holds no resource.
    return emotionIcons.getResourceId(index, getPlaceholderIcon());
  }
  
  /** Creates a new EmotionManager singleton from the app resources. */
  private EmotionManager(Context context)
  {
    emotionTexts = context.getResources().getStringArray(R.array.emotion_texts);
    emotionKeys = context.getResources().getStringArray(R.array.emotion_texts);
    emotionIcons =context.getResources().obtainTypedArray(R.array.emotion_icons);
    
    emotionPattern = buildPattern();
    emotionIndex = buildIndex();
  }

  /**
   * Returns a copy of the input text in which all emotions have been replaced
   * with image spans of their icons.  Leaves non-emotion text untouched.
   */
  public CharSequence replaceWithEmotions(CharSequence text, boolean small)
  {
	  
	// Null input gives null. Otherwise it returns a new spannable, and the caller's text is not
	// modified.
	if (text == null) return null;
	SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	Matcher matcher = emotionPattern.matcher(text);
	while (matcher.find()) {

		// Whitespace and dots are stripped from the match before the icon lookup.
		int resId = getIconResId(matcher.group().replaceAll("[\\s.]", ""));
		Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
		if(small){//用于泡泡的表情进行缩小，且不可点击
			// Small mode scales icons to 60% for chat bubbles. For example, 40×40 becomes 24×24.
			bitmap = scaleBitmap(bitmap,0.6f,0.6f);
		}
		ImageSpan imageSpan = new ImageSpan(appContext,bitmap,ImageSpan.ALIGN_BOTTOM);
		// The span covers exactly the matched text, so copying the text still yields the emotion
		// string.
		ssb.setSpan(imageSpan, matcher.start(), matcher.end(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		
	}
	return ssb;
  }
  public String getEmotionText(int position){
	  return emotionTexts[position];
  }

  public TypedArray getIcons(){
	  return emotionIcons;
  }
  
  
}

/*
 * An empty package-private class with no members or behaviour.
 */
package com.synefen.uicomponent.view;

class ViewPlaceholder {
}

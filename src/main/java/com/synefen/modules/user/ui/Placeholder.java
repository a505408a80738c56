/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.synefen.modules.user.ui;

class Placeholder
{
}

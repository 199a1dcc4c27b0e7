/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordatra.commonapi.voice;

public class MediaPlayerBootUsing {
}

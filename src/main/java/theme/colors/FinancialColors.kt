/*
 * Top-level named colors for the theme, each built with the Compose Color constructor that takes a
 * packed 32-bit ARGB value as a Long.
 */
package theme.colors

import androidx.compose.ui.graphics.Color

val white = Color(0xffffffff.toLong())
val gray50 = Color(0xfff5f6f8.toLong())
val offWhite = Color(0xfff6f8fa.toLong())
val gray100 = Color(0xffd8dee4.toLong())
val gray300 = Color(0xffa3acba.toLong())
val gray500 = Color(0xff596171.toLong())
val gray600 = Color(0xff474e5a.toLong())
val gray700 = Color(0xff353a44.toLong())
val gray800 = Color(0xff21252c.toLong())
val red100 = Color(0xfff7870f.toLong())
/**
 * Private, so it is visible only inside this file, unlike the other values.
 */
private val red200 = Color(0xff8d7ffa.toLong())
val blue100 = Color(0xff675dff.toLong())
val blue200 = Color(0xff533afd.toLong())
val purple50 = Color(0xfff7f5fd.toLong())
val red500 = Color(0xffdf1b41.toLong())
val green100 = Color(0xffe6ffed.toLong())
val yellow100 = Color(0xfffef9da.toLong())
val green800 = Color(0xff00d66f.toLong())
val green700 = Color(0xff008545.toLong())
val green900 = Color(0xff011e0f.toLong())

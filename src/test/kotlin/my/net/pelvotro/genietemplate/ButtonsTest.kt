/*
 * Robolectric tests that build each button and menu-tile widget, with and without attribute sets,
 * and check what it shows. The checks cover background, text colour and style, icon, title,
 * enabled state and size dimensions. Backgrounds are compared by passing the expected drawable
 * resource and the view's background through the same fill helper, not by object identity. Size
 * checks first place the button in a row on the shared activity and settle, and only then read
 * margins and min height. The top-level MainButton and HomeMenuItem, which the test names call
 * older, get parallel checks beside the Button.* classes.
 */
package my.net.pelvotro.genietemplate

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.Button.BookingMenuItem
import my.net.pelvotro.genietemplate.Button.ButtonWithIcon
import my.net.pelvotro.genietemplate.Button.FloatRightBottom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import my.net.pelvotro.genietemplate.Button.HomeMenuItem as NewHomeMenuItem
import my.net.pelvotro.genietemplate.Button.MainButton as NewMainButton

@RunWith(RobolectricTestRunner::class)
class ButtonsTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so every test starts from its
     * own activity.
     */
    private val activity = screen()
    /**
     * Order matters: the first test expects ripple_primary, ripple_warning and ripple_danger in
     * this same order, so reordering here means reordering that expected list.
     */
    private val types = listOf("primary", "warning", "danger")

    /**
     * Gives a drawable resource the same comparable form the tests give a view's background; the
     * !! makes a missing resource throw at once instead of comparing nulls.
     */
    private fun ripple(id: Int) = fill(activity.getDrawable(id)!!)

    /**
     * The button must be in a parent before assertMeasuredWithDimens casts its layoutParams to
     * MarginLayoutParams, because a view never added to a parent may have no layout params and the
     * cast would throw.
     */
    private fun placeInRow(view: View) {
        activity.setContentView(LinearLayout(activity).apply { addView(view) })
        settle()
    }

    private fun assertMeasuredWithDimens(button: TextView) {
        // Margins are listed left, top, right, bottom on both sides so that the two lists match
        // element by element.
        assertEquals(px(R.dimen.button_min_height), button.minHeight)
        val margins = button.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(
            listOf(px(R.dimen.margin_start), px(R.dimen.margin_top), px(R.dimen.margin_end), px(R.dimen.margin_bottom)),
            listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin)
        )
        button.measure(0, 0) // measured again, as when the screen's size changes
        assertFalse("a measure asks for no new layout pass", button.isLayoutRequested)
    }

    @Test
    fun mainButtonShowsItsTypeAndCanBeDisabled() {
        // Three typed buttons plus one with no attributes, which must fall back to ripple_default,
        // giving four backgrounds for the four resources below.
        val buttons = types.map { NewMainButton(activity, attrs(R.attr.buttonType to it)) } + NewMainButton(activity)
        assertEquals(
            listOf(R.drawable.ripple_primary, R.drawable.ripple_warning, R.drawable.ripple_danger, R.drawable.ripple_default)
                .map(::ripple),
            buttons.map { fill(it.background) }
        )
        // Index 0 is the "primary" button, so re-enabling it must bring back ripple_primary.
        val button = buttons[0]
        assertEquals(color(android.R.color.white), button.currentTextColor)
        assertEquals(Typeface.BOLD, button.typeface.style)
        assertEquals(Gravity.CENTER, button.gravity)
        assertTrue(button.isClickable)

        // Disabling swaps the ripple for a plain grey ColorDrawable; if the ripple stayed, the
        // cast below would throw and fail the test.
        button.enableButton(false)
        assertFalse(button.isClickable)
        assertEquals(color(android.R.color.darker_gray), (button.background as ColorDrawable).color)
        // Re-enabling restores the ripple of the button's own type, so the type has to be kept
        // while the button is disabled.
        button.enableButton(true)
        assertTrue(button.isClickable)
        assertEquals(ripple(R.drawable.ripple_primary), fill(button.background))

        placeInRow(button)
        assertMeasuredWithDimens(button)
    }

    @Test
    fun mainButtonDisabledByAttribute() {
        // The enableButton attribute is read at construction, so the button starts grey and
        // unclickable even though it has a type; enabling it afterwards still yields
        // ripple_danger.
        val button = NewMainButton(activity, attrs(R.attr.buttonType to "danger", R.attr.enableButton to "false"))
        assertFalse(button.isClickable)
        assertEquals(color(android.R.color.darker_gray), (button.background as ColorDrawable).color)
        button.enableButton(true)
        assertEquals(ripple(R.drawable.ripple_danger), fill(button.background))
    }

    @Test
    fun olderMainButtonShowsItsType() {
        // For the older class, only warning (index 1) and the no-attribute default (index 3) are
        // matched exactly; primary and danger only have to differ from the others.
        val buttons = types.map { MainButton(activity, attrs(R.attr.buttonType to it)) } + MainButton(activity)
        assertEquals(4, buttons.map { fill(it.background) }.distinct().size)
        assertEquals(ripple(R.drawable.ripple_warning), fill(buttons[1].background))
        assertEquals(ripple(R.drawable.ripple_default), fill(buttons[3].background))
        assertEquals(color(android.R.color.white), buttons[0].currentTextColor)
        assertEquals(Typeface.BOLD, buttons[0].typeface.style)
        placeInRow(buttons[0])
        assertMeasuredWithDimens(buttons[0])
    }

    @Test
    fun buttonWithIconShowsIconTitleAndType() {
        // The drawable attribute is a resource reference, so createdFromResId on the icon's shadow
        // can name the resource it was loaded from.
        val button = ButtonWithIcon(activity, attrs(
            R.attr.buttonWithIconText to "Book",
            R.attr.buttonWithIconDrawable to "@drawable/arrow_right",
            R.attr.buttonWithIconType to "warning",
        ))
        assertEquals("Book", button.title.text.toString())
        assertEquals(R.drawable.arrow_right, shadowOf(button.icon.drawable).createdFromResId)
        assertEquals(ripple(R.drawable.ripple_warning), fill(button.parent.background))
        // A ButtonWithIcon with no attributes falls back to ripple_default.
        assertEquals(ripple(R.drawable.ripple_default), fill(ButtonWithIcon(activity).parent.background))

        button.setTitleText("Cancel")
        // setDrawable takes a Drawable object, not an id, so its result is checked through fill
        // and not through createdFromResId.
        button.setDrawable(activity.getDrawable(R.drawable.ripple_dark)!!)
        button.setBackground(R.drawable.ripple_danger)
        assertEquals("Cancel", button.title.text.toString())
        assertEquals(ripple(R.drawable.ripple_dark), fill(button.icon.drawable))
        assertEquals(ripple(R.drawable.ripple_danger), fill(button.parent.background))
    }

    @Test
    fun floatRightBottomSitsAtTheBottomEndInAccentColour() {
        // Laid out once, as a screen whose content is set in onCreate.
        val controller = Robolectric.buildActivity(Activity::class.java).apply { get().setTheme(R.style.Theme_AppCompat_Light) }.create()
        // The button and its RelativeLayout are built after create() but before start and resume,
        // so the first layout already contains them.
        val button = FloatRightBottom(controller.get())
        val screen = RelativeLayout(controller.get()).apply { addView(button) }
        controller.get().setContentView(screen)
        controller.start().resume().visible()
        settle()
        // The right and bottom edges must each sit one float_button_margin inside the screen; for
        // example, a 480-pixel-wide screen with a 16-pixel margin expects right == 464.
        val margin = px(R.dimen.float_button_margin)
        assertEquals(screen.width - margin, button.right)
        assertEquals(screen.height - margin, button.bottom)
        // Elevation is compared in pixels, from getDimension, with zero tolerance.
        assertEquals(activity.resources.getDimension(R.dimen.elevation_dp), button.elevation, 0f)

        val accent = color(R.color.colorAccent)
        // Unlike MainButton, this button shows its enabled state through backgroundTintList:
        // accent when enabled, darker_gray when disabled.
        assertEquals(accent, button.backgroundTintList!!.defaultColor)
        button.enableButton(false)
        assertFalse(button.isClickable)
        assertEquals(color(android.R.color.darker_gray), button.backgroundTintList!!.defaultColor)
        button.enableButton(true)
        assertTrue(button.isClickable)
        assertEquals(accent, button.backgroundTintList!!.defaultColor)
    }

    /**
     * The colours are ARGB hex strings, so "#ff0000ff" must come back as 0xff0000ff.toInt(), and
     * the half-alpha background colour must come back unchanged as the tint colour.
     */
    private val tileAttrs = attrs(
        R.attr.iconSrc to "@drawable/arrow_right", R.attr.iconText to "Home", R.attr.textColor to "#ff0000ff",
        R.attr.backgroundColor to "#8000ff00", R.attr.rippleMode to "dark",
    )

    /** What a menu tile shows: icon and title visibility, title, its colour, ripple fill, tint colour and mode. */
    private fun tileShown(tile: ViewGroup): List<Any> {
        // Relies on the child order, icon at index 0 and title TextView at index 1; reordering the
        // tile's children breaks this cast.
        val title = tile.getChildAt(1) as TextView
        val tint = tint(tile.background)
        return listOf(tile.getChildAt(0).visibility, title.visibility, title.text.toString(), title.currentTextColor,
            fill(tile.background), tint.color, tint.mode)
    }

    @Test
    fun homeMenuItemShowsIconTitleAndTintedRipple() {
        val item = NewHomeMenuItem(activity, tileAttrs)
        // The Button.HomeMenuItem tint uses SRC_OVER, while the older HomeMenuItem below expects
        // MULTIPLY for the same attributes; the list order follows tileShown.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, "Home", 0xff0000ff.toInt(), ripple(R.drawable.ripple_dark), 0x8000ff00.toInt(),
            PorterDuff.Mode.SRC_OVER), tileShown(item.parent))
        assertEquals(R.drawable.arrow_right, shadowOf(item.homeIcon.drawable).createdFromResId)

        item.setTitle("Menu")
        item.setTitleColor(0xff00ff00.toInt())
        item.setIconDrawable(R.drawable.ripple_light)
        assertEquals("Menu" to 0xff00ff00.toInt(), item.homeTitle.text.toString() to item.homeTitle.currentTextColor)
        assertEquals(R.drawable.ripple_light, shadowOf(item.homeIcon.drawable).createdFromResId)
    }

    @Test
    fun homeMenuItemRippleModesAndHiddenParts() {
        val light = NewHomeMenuItem(activity, attrs(R.attr.rippleMode to "light"))
        assertEquals(ripple(R.drawable.ripple_light), fill(light.parent.background))
        // Makes sure the three ripple resources differ once filled; otherwise the ripple-mode
        // checks could pass with the wrong resource.
        assertEquals(3, setOf(R.drawable.ripple_light, R.drawable.ripple_dark, R.drawable.ripple_normal).map(::ripple).distinct().size)
        // With no attributes, icon and title are GONE, the title is empty in colorTextDefault, and
        // the background is ripple_normal tinted colorBackgroundRead.
        val normal = NewHomeMenuItem(activity)
        assertEquals(listOf(View.GONE, View.GONE, "", color(R.color.colorTextDefault), ripple(R.drawable.ripple_normal),
            color(R.color.colorBackgroundRead), PorterDuff.Mode.SRC_OVER), tileShown(normal.parent))

        // Title visibility follows its content (non-empty shows, empty hides); the icon follows
        // the same rule with a resource id or null.
        normal.setTitle("Shown")
        assertEquals(View.VISIBLE, normal.homeTitle.visibility)
        normal.setTitle("")
        assertEquals(View.GONE, normal.homeTitle.visibility)
        normal.setIconDrawable(R.drawable.arrow_right)
        assertEquals(View.VISIBLE, normal.homeIcon.visibility)
        normal.setIconDrawable(null)
        assertEquals(View.GONE, normal.homeIcon.visibility)
    }

    @Test
    fun olderHomeMenuItemShowsIconTitleAndTintedRipple() {
        // The older HomeMenuItem holds its tile as its first child, so the test reaches it through
        // getChildAt(0).
        val tile = HomeMenuItem(activity, tileAttrs).getChildAt(0) as ViewGroup
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, "Home", 0xff0000ff.toInt(), ripple(R.drawable.ripple_dark), 0x8000ff00.toInt(),
            PorterDuff.Mode.MULTIPLY), tileShown(tile))
        val bare = HomeMenuItem(activity).getChildAt(0) as ViewGroup
        assertEquals(listOf(View.GONE, View.GONE, "", color(R.color.colorTextDefault), ripple(R.drawable.ripple_normal),
            color(R.color.colorBackgroundRead), PorterDuff.Mode.MULTIPLY), tileShown(bare))
    }

    @Test
    fun bookingMenuItemShowsIconLabelAndColour() {
        val item = BookingMenuItem(activity, attrs(
            R.attr.bookingIconSrc to "@drawable/arrow_right",
            R.attr.bookingText to "Book",
            R.attr.bookingTextColor to "#ff00ff00",
        ))
        assertEquals(View.VISIBLE, item.iconImage.visibility)
        assertEquals(R.drawable.arrow_right, shadowOf(item.iconImage.drawable).createdFromResId)
        assertEquals("Book", item.iconLabel.text.toString())
        assertEquals(0xff00ff00.toInt(), item.iconLabel.currentTextColor)

        item.setIconLabel("Cancel")
        // setLabelColor takes a colour resource id, unlike setTitleColor on the home tile, which
        // takes a colour int.
        item.setLabelColor(R.color.colorAccent)
        assertEquals("Cancel", item.iconLabel.text.toString())
        assertEquals(color(R.color.colorAccent), item.iconLabel.currentTextColor)

        // A null label and a null drawable hide their views rather than leaving them empty.
        item.setIconLabel(null)
        item.setIconDrawable(null)
        assertEquals(View.GONE, item.iconLabel.visibility)
        assertEquals(View.GONE, item.iconImage.visibility)
        // With no attributes, both parts start GONE and the label uses colorTextDefault.
        val bare = BookingMenuItem(activity)
        assertEquals(listOf(View.GONE, View.GONE), listOf(bare.iconImage.visibility, bare.iconLabel.visibility))
        assertEquals(color(R.color.colorTextDefault), bare.iconLabel.currentTextColor)
    }
}

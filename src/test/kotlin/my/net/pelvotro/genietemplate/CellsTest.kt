/*
 * Robolectric tests for the list cells, the menu rows, a title/subtitle text view and a scroll
 * view that reports its scroll state. Cells are built from attribute sets, their exposed views are
 * read, and their setters are called and read back. Read or resolved state is checked as a pair of
 * background colour and title boldness. One test stacks four cells in a vertical LinearLayout and
 * compares view edges to check arrangement. The last test drives the scroll view with touch events
 * and the main looper's clock, then checks the exact sequence of states its listener received.
 */
package my.net.pelvotro.genietemplate

import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.Cell.ContainerWithLeftSubtitle
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightArrow
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightStatus
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightSubtitle
import my.net.pelvotro.genietemplate.Cell.ContainerWithThreeTextWithRightStatus
import my.net.pelvotro.genietemplate.Text.TextWithSubtitle
import my.net.pelvotro.genietemplate.View.ScrollViewMod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import my.net.pelvotro.genietemplate.Cell.MenuWithLeftIconAndArrow as NewMenuWithLeftIconAndArrow

@RunWith(RobolectricTestRunner::class)
class CellsTest {
    private val activity = screen()
    /**
     * A read or resolved cell must show colorBackgroundRead and an unread one
     * colorBackgroundDefault.
     */
    private val read = color(R.color.colorBackgroundRead)
    private val unread = color(R.color.colorBackgroundDefault)

    /**
     * The cast requires a plain ColorDrawable background; a ripple or other drawable there makes
     * read-state checks throw.
     */
    private fun background(view: View) = (view.background as ColorDrawable).color

    /**
     * Pairs the image's source resource id with its colour-filter colour; with no filter set, the
     * cast of null throws, so an arrow must always carry a PorterDuffColorFilter.
     */
    private fun arrowOf(image: ImageView) =
        shadowOf(image.drawable).createdFromResId to (image.colorFilter as PorterDuffColorFilter).color

    /** Sets read (or resolved) and back, giving the background and title weight of each. */
    private fun readStates(cell: View, title: TextView, setRead: (Boolean) -> Unit) =
        listOf(true, false).map { setRead(it); background(cell) to (title.typeface.style == Typeface.BOLD) }

    @Test
    fun leftSubtitleCellShowsTextsAndReadState() {
        val cell = ContainerWithLeftSubtitle(activity, attrs(R.attr.containerLeftTitle to "Title", R.attr.containerLeftSubtitle to "Sub"))
        assertEquals("Title" to "Sub", cell.titleView.text.toString() to cell.subtitleView.text.toString())
        cell.setTitle("New")
        // A null subtitle must read back as empty text, not as "null".
        cell.setSubtitle(null)
        assertEquals("New" to "", cell.titleView.text.toString() to cell.subtitleView.text.toString())
        // This cell colours its first child, not itself, so the read background is taken from
        // getChildAt(0).
        val inner = cell.getChildAt(0)
        cell.setRead(true)
        assertEquals(read, background(inner))
        cell.setRead(false)
        assertEquals(unread, background(inner))
    }

    @Test
    fun rightArrowCellShowsTextsArrowAndReadState() {
        val cell = ContainerWithRightArrow(activity, attrs(
            R.attr.containerWithRightArrowTitle to "Title", R.attr.containerWithRightArrowSubtitle to "Sub"))
        assertEquals("Title" to "Sub", cell.titleText.text.toString() to cell.subtitleText.text.toString())
        // With no arrow attributes, the arrow is arrow_right filtered in colorDefaultRightArrow.
        assertEquals(R.drawable.arrow_right to color(R.color.colorDefaultRightArrow), arrowOf(cell.arrowImageView))
        // Expected: read gives the read colour with a normal-weight title, and unread gives the
        // unread colour with a bold title.
        assertEquals(listOf(read to false, unread to true), readStates(cell.parent, cell.titleText, cell::setRead))

        cell.setTitleText("T2")
        cell.setSubtitleText("S2")
        cell.setArrowImageResource(R.drawable.ripple_light)
        cell.setArrowColor(0xff00ff00.toInt())
        assertEquals("T2" to "S2", cell.titleText.text.toString() to cell.subtitleText.text.toString())
        assertEquals(R.drawable.ripple_light to 0xff00ff00.toInt(), arrowOf(cell.arrowImageView))
    }

    @Test
    fun rightArrowCellTakesArrowFromAttributes() {
        // Arrow attributes override both defaults; "#ffff0000" must come back as
        // 0xffff0000.toInt().
        val cell = ContainerWithRightArrow(activity, attrs(
            R.attr.containerWithRightArrowRightArrowSrc to "@drawable/ripple_dark",
            R.attr.containerWithRightArrowRightArrowColor to "#ffff0000"))
        assertEquals(R.drawable.ripple_dark to 0xffff0000.toInt(), arrowOf(cell.arrowImageView))
    }

    @Test
    fun rightStatusCellShowsTextsDateAndResolvedState() {
        val cell = ContainerWithRightStatus(activity, attrs(
            R.attr.containerWithRightStatusTitle to "Title", R.attr.containerWithRightStatusSubtitle to "Sub",
            R.attr.containerWithRightStatusStatus to "Open", R.attr.containerWithRightStatusDate to "1 Jan"))
        // A lambda, so each call re-reads the four views and the same check serves before and
        // after the setters.
        val texts = { listOf(cell.titleText, cell.subtitleText, cell.statusText, cell.dateText).map { it.text.toString() } }
        assertEquals(listOf("Title", "Sub", "Open", "1 Jan"), texts())

        cell.setTitleText("T2")
        cell.setSubtitleText("S2")
        // setStatusText sets the text and its colour in one call.
        cell.setStatusText("Done", 0xff00ff00.toInt())
        cell.setDateText("2 Jan")
        assertEquals(listOf("T2", "S2", "Done", "2 Jan"), texts())
        assertEquals(0xff00ff00.toInt(), cell.statusText.currentTextColor)

        // showDate switches the date view between GONE and VISIBLE and leaves its text alone.
        cell.showDate(false)
        assertEquals(View.GONE, cell.dateText.visibility)
        cell.showDate(true)
        assertEquals(View.VISIBLE, cell.dateText.visibility)
        // Resolved state follows the same colour and weight rule that read state follows in the
        // other cells.
        assertEquals(listOf(read to false, unread to true), readStates(cell.parent, cell.titleText, cell::setResolved))
    }

    @Test
    fun rightSubtitleCellShowsEachTextInItsViewAndReadState() {
        val cell = ContainerWithRightSubtitle(activity, attrs(
            R.attr.containerWithRightSubtitleTitle to "Title", R.attr.containerWithRightSubtitleSubtitle to "Sub"))
        assertEquals("Title" to "Sub", cell.titleText.text.toString() to cell.subtitleText.text.toString())
        // An identity check: title and subtitle must be separate views, so setting one cannot
        // overwrite the other.
        assertTrue(cell.titleText !== cell.subtitleText)
        cell.setTitleText("T2")
        cell.setSubtitleText("S2")
        assertEquals("T2" to "S2", cell.titleText.text.toString() to cell.subtitleText.text.toString())
        assertEquals(listOf(read to false, unread to true), readStates(cell.parent, cell.titleText, cell::setRead))
    }

    @Test
    fun threeTextCellSetsTextsAndOnlyTheGivenColoursAndSize() {
        // Built with no attributes; each setter takes text and a nullable colour, and
        // setSubtitle2Text also takes a nullable size.
        val cell = ContainerWithThreeTextWithRightStatus(activity)
        cell.setStatusText("Paid", 0xff00ff00.toInt())
        cell.setTitleText("Order", 0xff0000ff.toInt())
        cell.setSubtitle1Text("One", 0xffff0000.toInt())
        cell.setSubtitle2Text("Two", 0xff000000.toInt(), 20f)
        val views = listOf(cell.statusText, cell.titleText, cell.subtitle1Text, cell.subtitle2Text)
        assertEquals(listOf("Paid", "Order", "One", "Two"), views.map { it.text.toString() })
        assertEquals(listOf(0xff00ff00, 0xff0000ff, 0xffff0000, 0xff000000).map { it.toInt() }, views.map { it.currentTextColor })
        // The size is given in sp, so textSize is 20 × scaledDensity, for example 40 pixels at a
        // scaledDensity of 2.0, within 0.01.
        assertEquals(20f * activity.resources.displayMetrics.scaledDensity, cell.subtitle2Text.textSize, 0.01f)

        // Snapshot before the null calls, which must keep the previous colours and size while
        // still replacing the texts.
        val colours = views.map { it.currentTextColor }
        val size = cell.subtitle2Text.textSize
        cell.setStatusText("Due", null)
        cell.setTitleText("Order 2", null)
        cell.setSubtitle1Text("Uno", null)
        cell.setSubtitle2Text("Dos", null, null)
        assertEquals(listOf("Due", "Order 2", "Uno", "Dos"), views.map { it.text.toString() })
        assertEquals(colours, views.map { it.currentTextColor })
        assertEquals(size, cell.subtitle2Text.textSize, 0f)
    }

    @Test
    fun menuRowShowsIconTitleTintedArrowAndReadState() {
        val row = NewMenuWithLeftIconAndArrow(activity, attrs(
            R.attr.menuWithLeftIconAndArrowTitle to "Settings",
            R.attr.menuWithLeftIconAndArrowLeftIconSrc to "@drawable/ripple_primary"))
        assertEquals("Settings", row.titleText.text.toString())
        assertEquals(R.drawable.ripple_primary, shadowOf(row.iconView.drawable).createdFromResId)
        // The arrow defaults here match ContainerWithRightArrow: arrow_right in
        // colorDefaultRightArrow.
        assertEquals(R.drawable.arrow_right to color(R.color.colorDefaultRightArrow), arrowOf(row.arrowView))

        row.setTitleText("Help")
        row.setMenuIcon(R.drawable.ripple_danger)
        row.setArrowImageResource(R.drawable.ripple_dark)
        row.setArrowColor(0xffff0000.toInt())
        assertEquals("Help", row.titleText.text.toString())
        assertEquals(R.drawable.ripple_danger, shadowOf(row.iconView.drawable).createdFromResId)
        assertEquals(R.drawable.ripple_dark to 0xffff0000.toInt(), arrowOf(row.arrowView))
        row.setRead(true)
        assertEquals(read, background(row.parent))
        row.setRead(false)
        // The row colours itself, not a child, unlike ContainerWithLeftSubtitle.
        assertEquals(unread, background(row.parent))

        // Arrow source and colour attributes override the defaults at construction.
        val attributed = NewMenuWithLeftIconAndArrow(activity, attrs(
            R.attr.menuWithLeftIconAndArrowArrowSrc to "@drawable/ripple_light",
            R.attr.menuWithLeftIconAndArrowArrowColor to "#ff0000ff"))
        assertEquals(R.drawable.ripple_light to 0xff0000ff.toInt(), arrowOf(attributed.arrowView))
    }

    @Test
    fun olderMenuRowShowsIconTitleAndArrow() {
        val row = MenuWithLeftIconAndArrow(activity)
        row.setTitleText("Settings")
        row.setMenuIcon(R.drawable.ripple_primary)
        assertEquals("Settings", row.titleText.text.toString())
        assertEquals(R.drawable.ripple_primary, shadowOf(row.iconView.drawable).createdFromResId)
        // The older row's arrow is read as the parent's third child, at index 2.
        assertEquals(R.drawable.arrow_right, shadowOf((row.parent.getChildAt(2) as ImageView).drawable).createdFromResId)
    }

    @Test
    fun textWithSubtitleShowsBothTexts() {
        val text = TextWithSubtitle(activity)
        text.setTitleText("Title")
        text.setSubtitleText("Sub")
        assertEquals("Title" to "Sub", text.titleText.text.toString() to text.subtitleText.text.toString())
    }

    @Test
    fun cellsAreLaidOutAsTheirNamesSay() {
        // All four cells have no attributes; their texts are set directly on the views before
        // settle, so measured widths come from those texts.
        val arrow = ContainerWithRightArrow(activity)
        val subtitle = ContainerWithRightSubtitle(activity)
        val status = ContainerWithRightStatus(activity)
        val left = ContainerWithLeftSubtitle(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            listOf(arrow, subtitle, status, left).forEach { addView(it) }
        })
        listOf(arrow.titleText, subtitle.titleText, status.titleText, left.titleView).forEach { it.text = "Title" }
        listOf(arrow.subtitleText, subtitle.subtitleText, status.subtitleText, left.subtitleView).forEach { it.text = "Sub" }
        status.statusText.text = "Open"
        settle()
        // Comparisons use >= so that touching edges pass: arrow right of title, subtitle below
        // title, status right of title.
        assertTrue(arrow.arrowImageView.left >= arrow.titleText.right)
        assertTrue(arrow.subtitleText.top >= arrow.titleText.bottom)
        assertTrue(subtitle.subtitleText.left >= subtitle.titleText.right)
        assertTrue(status.statusText.left >= status.titleText.right)
        assertTrue(left.subtitleView.top >= left.titleView.bottom)
    }

    @Test
    fun scrollViewReportsScrollingUntilItStopsThenIdleOnce() {
        val scroll = ScrollViewMod(activity)
        // A 10000-pixel-tall child leaves room to scroll to 600.
        scroll.addView(View(activity).apply { minimumHeight = 10000 })
        activity.setContentView(scroll)
        settle()
        val states = mutableListOf<ScrollViewMod.STATE>()
        scroll.setOnScrollStateListener { states += it }
        val looper = shadowOf(Looper.getMainLooper())
        // Each touch is at (5, 5) with downTime 0 and the current uptime, and it goes through the
        // scroll view's own dispatchTouchEvent.
        val touch = { action: Int -> scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5f, 5f, 0)) }

        // While the finger is down, a scroll plus 250 ms of idling must give one SCROLLING and no
        // IDLE.
        touch(MotionEvent.ACTION_DOWN)
        scroll.scrollTo(0, 300)
        looper.idleFor(Duration.ofMillis(250))
        assertEquals(listOf(ScrollViewMod.STATE.SCROLLING), states)
        // After the finger lifts, another scroll adds a second SCROLLING; the following 250 ms,
        // 250 ms and 2 s of idling must add exactly one IDLE, never more.
        touch(MotionEvent.ACTION_UP)
        scroll.scrollTo(0, 600)
        looper.idleFor(Duration.ofMillis(250))
        looper.idleFor(Duration.ofMillis(250))
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(ScrollViewMod.STATE.SCROLLING, ScrollViewMod.STATE.SCROLLING, ScrollViewMod.STATE.IDLE), states)
    }
}

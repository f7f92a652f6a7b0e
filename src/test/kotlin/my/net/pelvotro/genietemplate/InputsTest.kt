/*
 * Robolectric tests for the TextInputLayout-based inputs: base, password, note, date picker,
 * dropdown and search. Each is built from attributes and checked for hint, text, alignment,
 * description, enabled state and error line. Three helpers carry the shared checks: errorShown
 * finds the text and colour of the error line, saveAndRestore round-trips two views on one screen,
 * and assertTapOnlyField covers the read-only date and dropdown fields. The save and restore tests
 * change every value between saving and restoring, so only state that each view saves and restores
 * under its own id passes.
 */
package my.net.pelvotro.genietemplate

import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.Input.BaseTextInput
import my.net.pelvotro.genietemplate.Input.NoteTextInput
import my.net.pelvotro.genietemplate.Input.PasswordTextInput
import my.net.pelvotro.genietemplate.Input.SearchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KMutableProperty1
import my.net.pelvotro.genietemplate.Input.DatePicketInput as NewDatePicketInput
import my.net.pelvotro.genietemplate.Input.EdittextDropdown as NewEdittextDropdown

@RunWith(RobolectricTestRunner::class)
class InputsTest {
    private val activity = screen()
    /**
     * The error line's text colour, compared as an exact ARGB int.
     */
    private val errorRed = 0xffd32f2f.toInt()

    /** The error line that a TextInputLayout shows, or null when it shows none. */
    private fun errorShown(layout: TextInputLayout): Pair<String, Int>? {
        // Collects the layout's non-EditText TextViews depth first; EditText must be matched
        // before TextView because it is a TextView, or the typed text could be taken for the error
        // line.
        fun lines(view: View): List<TextView> = when (view) {
            is EditText -> emptyList()
            is TextView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { lines(view.getChildAt(it)) }
            else -> emptyList()
        }
        // With no error set, this returns null without searching.
        val error = layout.error?.toString() ?: return null
        // first throws NoSuchElementException when an error is set but no TextView holds its text,
        // which fails the test.
        return lines(layout).first { it.text.toString() == error }.let { error to it.currentTextColor }
    }

    /** Saves and restores the view state of one screen holding [views], as an activity does on recreation. */
    private fun saveAndRestore(vararg views: View, changeInBetween: () -> Unit) {
        // Each view gets a freshly generated id, because views without one save no state, and
        // distinct ids keep the two inputs' states apart.
        val screen = LinearLayout(activity).apply { views.forEach { it.id = View.generateViewId(); addView(it) } }
        activity.setContentView(screen)
        val state = SparseArray<Parcelable>()
        // The order is save, then change, then restore, so the restored values must overwrite
        // everything changeInBetween did.
        screen.saveHierarchyState(state)
        changeInBetween()
        screen.restoreHierarchyState(state)
    }

    @Test
    fun baseTextInputShowsAttributesStateAndError() {
        // The align value applies to both the field and the description line.
        val input = BaseTextInput(activity, attrs(
            R.attr.hint to "Name", R.attr.text to "Ann", R.attr.align to "center", R.attr.description to "Your name"))
        val field = input.inputLayout.editText!!
        assertEquals("Name", input.inputLayout.hint.toString())
        assertEquals("Ann", input.textValue)
        assertEquals(View.TEXT_ALIGNMENT_CENTER to View.TEXT_ALIGNMENT_CENTER, field.textAlignment to input.descTextView.textAlignment)
        assertEquals(View.VISIBLE to "Your name", input.descTextView.visibility to input.description)

        // state reads and writes the enabled flag of the inner EditText.
        input.state = false
        assertFalse(field.isEnabled)
        input.state = true
        assertTrue(field.isEnabled)
        assertErrorShownAndCleared(input.inputLayout, input::becomeError)
    }

    @Test
    fun textInputsAlignByAttributeAndHideAnAbsentDescription() {
        // An empty description hides the line just as a missing one does; align "end" maps to
        // VIEW_END, and no align gives VIEW_START.
        val end = BaseTextInput(activity, attrs(R.attr.align to "end", R.attr.description to ""))
        val start = BaseTextInput(activity)
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, end.inputLayout.editText!!.textAlignment)
        assertEquals(View.TEXT_ALIGNMENT_VIEW_START, start.inputLayout.editText!!.textAlignment)
        assertEquals(View.GONE, end.descTextView.visibility)
        assertNull(start.description)
        start.description = "Shown"
        assertEquals(View.VISIBLE, start.descTextView.visibility)
        // Clearing the description hides the line again and reads back null.
        start.description = null
        assertEquals(View.GONE to null, start.descTextView.visibility to start.description)

        // The password input reads its own passwordAlign attribute, not align.
        val password = PasswordTextInput(activity, attrs(R.attr.passwordAlign to "end"))
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, password.inputLayout.editText!!.textAlignment)
        assertEquals(View.GONE, password.descTextView.visibility)
    }

    @Test
    fun baseTextInputsEachGetTheirOwnStateBack() {
        val first = BaseTextInput(activity)
        val second = BaseTextInput(activity)
        // The two inputs get different mixes of text, description, error and enabled state, so any
        // value shared between instances or not saved would show up after the restore.
        first.textValue = "one"
        first.description = "first"
        first.becomeError("Wrong")
        second.textValue = "two"
        second.state = false
        saveAndRestore(first, second) {
            listOf(first, second).forEach { it.textValue = "changed"; it.state = true; it.description = "changed"; it.becomeError("changed") }
        }
        assertEquals(listOf("one", true, "first", "Wrong"), listOf(first.textValue, first.state, first.description, first.inputLayout.error))
        // The second input's description and error must come back null, so restoring clears the
        // "changed" values set in between.
        assertEquals(listOf("two", false, null, null), listOf(second.textValue, second.state, second.description, second.inputLayout.error))
    }

    @Test
    fun passwordInputMasksAndShowsAttributesStateAndError() {
        val input = PasswordTextInput(activity, attrs(
            R.attr.passwordHint to "Password", R.attr.passwordText to "secret", R.attr.passwordAlign to "center",
            R.attr.passwordDescription to "8 characters"))
        val field = input.inputLayout.editText!!
        // The field masks its text with PasswordTransformationMethod.
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        assertEquals("Password", input.inputLayout.hint.toString())
        // Text goes through getTextValue and setTextValue methods rather than the textValue
        // property used by BaseTextInput.
        assertEquals("secret", input.getTextValue())
        assertEquals(View.TEXT_ALIGNMENT_CENTER, field.textAlignment)
        assertEquals("8 characters", input.description)

        input.state = false
        assertFalse(field.isEnabled)
        assertErrorShownAndCleared(input.inputLayout, input::becomeError)
    }

    @Test
    fun passwordInputsEachGetTheirOwnStateBack() {
        val first = PasswordTextInput(activity)
        val second = PasswordTextInput(activity)
        first.setTextValue("one")
        first.becomeError("Wrong")
        second.setTextValue("two")
        second.description = "second"
        second.state = false
        saveAndRestore(first, second) {
            listOf(first, second).forEach { it.setTextValue("changed"); it.state = true; it.description = null; it.becomeError(null) }
        }
        // The first input's error "Wrong" must return even though becomeError(null) ran in
        // between.
        assertEquals(listOf("one", true, null, "Wrong"), listOf(first.getTextValue(), first.state, first.description, first.inputLayout.error))
        assertEquals(listOf("two", false, "second", null), listOf(second.getTextValue(), second.state, second.description, second.inputLayout.error))
    }

    @Test
    fun noteInputShowsLinesHintTextDescriptionAndError() {
        // noteTextLines "5" fixes both minLines and maxLines; without it both are 3, as checked
        // below.
        val note = NoteTextInput(activity, attrs(
            R.attr.noteTextLines to "5", R.attr.noteHint to "Note", R.attr.noteText to "Hello", R.attr.noteDescription to "Optional"))
        val field = note.editText!!
        // A bit test on inputType: the multi-line flag has to be set.
        assertTrue(field.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE != 0)
        assertEquals(5 to 5, field.minLines to field.maxLines)
        assertEquals("Note", note.inputLayout.hint.toString())
        assertEquals("Hello", note.textValue)
        assertEquals(View.VISIBLE to "Optional", note.textDescription.visibility to note.textDescription.text.toString())

        // An empty description hides the line, as in BaseTextInput.
        note.setDescription("")
        assertEquals(View.GONE, note.textDescription.visibility)
        assertErrorShownAndCleared(note.inputLayout, note::becomeError)

        val plain = NoteTextInput(activity)
        assertEquals(3 to 3, plain.editText!!.minLines to plain.editText!!.maxLines)
        assertEquals(View.GONE, plain.textDescription.visibility)
    }

    private fun assertErrorShownAndCleared(layout: TextInputLayout, setError: (String?) -> Unit) {
        // Setting an error must also enable error display on the layout, and clearing it must
        // disable display and leave no error line.
        setError("Wrong")
        assertTrue(layout.isErrorEnabled)
        assertEquals("Wrong" to errorRed, errorShown(layout))
        setError(null)
        assertFalse(layout.isErrorEnabled)
        assertNull(errorShown(layout))
    }

    /**
     * A read-only field: hint and text from attributes, no typing, a click listener set on the view
     * fires on a tap of the field, and two such views on one screen each get their own text back.
     */
    private fun <T : View> assertTapOnlyField(
        make: (AttributeSet?) -> T, field: (T) -> EditText, text: KMutableProperty1<T, String?>, hint: Int, value: Int,
    ) {
        // The hint and value attribute ids are parameters so that one helper serves both the date
        // picker and the dropdown attributes.
        val input = make(attrs(hint to "Pick", value to "first"))
        val edit = field(input)
        // The cast requires the TextInputLayout to be the EditText's grandparent.
        assertEquals("Pick" to "first", (edit.parent.parent as TextInputLayout).hint.toString() to text.get(input))
        // The field cannot take focus, so requestFocus returns false and no typing reaches it.
        assertFalse(edit.isFocusable)
        assertFalse(edit.requestFocus())
        var taps = 0
        // The listener is set on the widget but the click goes to the inner field, so the widget
        // has to pass that one tap on exactly once.
        input.setOnClickListener { taps++ }
        edit.performClick()
        assertEquals(1, taps)

        // The second view has no attributes; its text is set in code, then both are blanked
        // between save and restore.
        val other = make(null)
        text.set(other, "second")
        saveAndRestore(input, other) { text.set(input, ""); text.set(other, "") }
        assertEquals("first" to "second", text.get(input) to text.get(other))
    }

    @Test
    fun datePickerInputTakesTapsNotTypingAndShowsErrors() {
        assertTapOnlyField({ NewDatePicketInput(activity, it) }, { it.editText!! }, NewDatePicketInput::textValue, R.attr.dateHint, R.attr.dateValue)
        val input = NewDatePicketInput(activity)
        // inputLayout is nullable, so the !! fails the test if it is missing.
        assertErrorShownAndCleared(input.inputLayout!!, input::setError)
    }

    @Test
    fun olderDatePickerInputTakesTapsNotTypingAndShowsErrors() {
        assertTapOnlyField({ DatePicketInput(activity, it) }, { it.editText!! }, DatePicketInput::textValue, R.attr.dateHint, R.attr.dateValue)
        val input = DatePicketInput(activity)
        assertErrorShownAndCleared(input.inputLayout!!, input::setError)
    }

    @Test
    fun dropdownTakesTapsNotTyping() =
        assertTapOnlyField({ NewEdittextDropdown(activity, it) }, { it.editTextView!! }, NewEdittextDropdown::textValue, R.attr.dropHint, R.attr.dropValue)

    @Test
    fun olderDropdownTakesTapsNotTyping() =
        assertTapOnlyField({ EdittextDropdown(activity, it) }, { it.editTextView!! }, EdittextDropdown::textValue, R.attr.dropHint, R.attr.dropValue)

    @Test
    fun searchInputDropsFocusOnEnterAndTakesItBackOnTap() {
        val search = SearchInput(activity)
        // The search input is attached and laid out before the field is asked to take focus.
        activity.setContentView(search)
        settle()
        val field = search.editText!!
        // With no attributes, the button label is "Search".
        assertEquals("Search", search.buttonSearch!!.text.toString())
        assertTrue(field.requestFocus())

        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        assertEquals("a", field.text.toString())
        // Enter is consumed, adds no newline, and leaves the field both unfocused and unfocusable
        // until it is tapped.
        assertTrue(field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        assertEquals("a", field.text.toString())
        assertFalse(field.isFocused)
        assertFalse(field.isFocusable)

        // A tap makes the field focusable again and focuses it.
        field.performClick()
        assertTrue(field.isFocusable)
        assertTrue(field.isFocused)

        val keys = mutableListOf<Int>()
        // Once a key listener is set on the SearchInput, Enter from the field reaches that
        // listener, and the field keeps its focus instead of dropping it as it did before.
        search.setOnKeyListener { _, code, _ -> keys += code; true }
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(listOf(KeyEvent.KEYCODE_ENTER), keys)
        assertTrue(field.isFocused)
    }
}

/*
 * Multi-line note field with a hint, an optional description line below it and an error display.
 * The constructor reads the noteTextLines, noteHint, noteText and noteDescription XML attributes,
 * inflates note_text_input into this layout and binds the inner views. It then applies those
 * values through the same public setters callers use later.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class NoteTextInput : LinearLayout {

    val inputLayout: TextInputLayout
    /**
     * Nullable because TextInputLayout.editText can be null; every use is a safe call, so without
     * an EditText the setters do nothing and textValue is null.
     */
    val editText: EditText?
    val textDescription: TextView

    var textValue: String?
        get() = editText?.text?.toString()
        set(value) {
            editText?.setText(value)
        }
    
    fun setTextLines(lines: Int) {
        editText?.setLines(lines)
    }

    fun setHint(hint: String?) {
        inputLayout.hint = hint
    }

    fun setDescription(description: String?) {
        // Null and empty are treated alike: both hide the TextView with GONE so it takes no space,
        // e.g. setDescription("") collapses the line.
        val desc = description ?: ""
        if (desc.isNotEmpty()) {
            textDescription.visibility = View.VISIBLE
            textDescription.text = desc
        } else {
            textDescription.visibility = View.GONE
        }
    }

    fun becomeError(message: String?) {

        // A null message clears and disables the error; any non-null message, even an empty one,
        // enables it, and the style chosen below follows the same null test.
        inputLayout.isErrorEnabled = (message != null)
        inputLayout.error = message

        val appearance =
                if (message != null) R.style.BaseEditText_Error
                else R.style.BaseEditText
        inputLayout.setErrorTextAppearance(appearance)
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {

        val typedArray = context.obtainStyledAttributes(attr, R.styleable.NoteTextInput, 0, 0)
        // Defaults to three lines when the attribute is absent.
        val textLines = typedArray.getInt(R.styleable.NoteTextInput_noteTextLines, 3)
        val hint = typedArray.getString(R.styleable.NoteTextInput_noteHint)
        val text = typedArray.getString(R.styleable.NoteTextInput_noteText)
        val desc = typedArray.getString(R.styleable.NoteTextInput_noteDescription)
        typedArray.recycle()

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.note_text_input, this, true)

        // Expects the inflated root as child 0, holding the TextInputLayout at index 0 and the
        // description at index 1. The fields must be bound here before the setters below use them.
        with (getChildAt(0) as LinearLayout) {
            inputLayout = getChildAt(0) as TextInputLayout
            editText = inputLayout.editText
            textDescription = getChildAt(1) as TextView
        }

        setTextLines(textLines)
        setHint(hint)
        textValue = text
        setDescription(desc)
    }
}

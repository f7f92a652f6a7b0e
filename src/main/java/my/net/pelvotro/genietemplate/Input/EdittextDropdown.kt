/*
 * A dropdown-style field that shows a text value the user cannot type into. It inflates a
 * TextInputLayout, applies hint and value from XML attributes, and forwards click listeners to the
 * inner edit text so the host can show its own choice list. The text value and the superclass
 * state are saved together in one Bundle and unpacked again on restore.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import my.net.pelvotro.genietemplate.R

class EdittextDropdown(context: Context, attr: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Null when the inflated TextInputLayout holds no edit text; the safe calls then make the text
     * property and the listener do nothing.
     */
    val editTextView: EditText?

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Registered on the edit text, not this container, so taps on the field reach it.
        editTextView?.setOnClickListener(l)
    }

    var textValue: String?
        get() = editTextView?.text?.toString()
        set(text) {
            editTextView?.setText(text)
        }

    constructor(context: Context): this(context, null)

    constructor(context: Context,  attr: AttributeSet?): this(context, attr, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.EdittextDropdown, 0, 0)
        val textHint = typedArray.getString(R.styleable.EdittextDropdown_dropHint)
        val textValue = typedArray.getString(R.styleable.EdittextDropdown_dropValue)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.edittext_dropdown_layout, this, true)

        val parent = getChildAt(0) as LinearLayout
        val inputLayout = parent.getChildAt(0) as TextInputLayout
        inputLayout.hint = textHint
        editTextView = inputLayout.editText
        // The field only reacts to clicks forwarded through setOnClickListener
        editTextView?.isFocusable = false
        editTextView?.isClickable = false
        editTextView?.setText(textValue)
    }
	
    companion object {
        private const val TEXT_VALUE = "dropdown_input_value"
        private const val SUPER_BUNDLE = "dropdown_super_value"
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putString(TEXT_VALUE, textValue)
        bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        var superState = state
        // Without this unwrap the superclass would receive this Bundle instead of the state it
        // saved.
        if(superState is Bundle) {
            textValue = superState.getString(TEXT_VALUE)
            superState = superState.getParcelable(SUPER_BUNDLE)
        }

        super.onRestoreInstanceState(superState)
    }
}

/*
 * A labelled text field built from a TextInputLayout plus a description line below it, set up from
 * XML attributes for hint, text, alignment and description. Text, enabled state, description and
 * error are exposed as properties and methods that write straight into the child views, with the
 * enabled flag also kept in viewState. Instance state packs those four values and the superclass
 * state into one Bundle. Restoring reads them back through the same setters, so the views and the
 * flag stay in step.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class BaseTextInput(context: Context, attr: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Backs the state property; its getter reads this flag, not the edit text's isEnabled.
     */
    private var viewState: Boolean = true
    val inputLayout: TextInputLayout
    val descTextView: TextView

    var textValue: String?
        get() = inputLayout.editText?.text?.toString()
        set(text) {
            inputLayout.editText?.setText(text)
        }

    var state: Boolean
        get() = viewState
        set(enable) {
            viewState = enable
            inputLayout.editText?.isEnabled = enable
            inputLayout.editText?.isClickable = enable
        }

    /**
     * A hidden description reads as null, and setting null goes through clearDescription, which
     * empties the text and hides the view.
     */
    var description: String?
        get() = if(descTextView.visibility == View.VISIBLE) descTextView.text.toString() else null
        set(value) {
            if(value != null) {
                descTextView.visibility = View.VISIBLE
                descTextView.text = value
            } else clearDescription()
        }

    constructor(context: Context): this(context, null)

    constructor(context: Context,  attr: AttributeSet?): this(context, attr, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.BaseTextInput, 0, 0)
        val textHint = typedArray.getString(R.styleable.BaseTextInput_hint)
        val textValue = typedArray.getString(R.styleable.BaseTextInput_text)
        val textAlign = typedArray.getInt(R.styleable.BaseTextInput_align, 0)
        val textDesc = typedArray.getString(R.styleable.BaseTextInput_description)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.base_text_input_layout, this, true)
        val parent = getChildAt(0) as LinearLayout
        inputLayout = parent.getChildAt(0) as TextInputLayout
        inputLayout.hint = textHint
        inputLayout.editText?.setText(textValue)

        descTextView = parent.getChildAt(1) as TextView
        // Both null and an empty string leave the description hidden.
        if(!textDesc.isNullOrEmpty()) {
            descTextView.visibility = View.VISIBLE
            descTextView.text = textDesc
        } else {
            descTextView.visibility = View.GONE
        }

        // 1 = center, 2 = end, anything else = start
        when(textAlign) {
            1 -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_CENTER
                descTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            2 -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                descTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            else -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                descTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }

    fun clearDescription() {
        descTextView.text = ""
        descTextView.visibility = View.GONE
    }

    /**
     * Passing null turns error display off and resets the error text appearance to the plain
     * style; any text turns it on with the error style.
     */
    fun becomeError(message: String?) {
        inputLayout.isErrorEnabled = message != null
        inputLayout.error = message
        inputLayout.setErrorTextAppearance(if (message != null) R.style.BaseEditText_Error else R.style.BaseEditText)
    }
	
    companion object {
        private const val TEXT_VALUE = "edit_text_input_value"
        private const val INPUT_STATE = "edit_text_input_state"
        private const val DESC_VALUE = "description_text_value"
        private const val ERROR_VALUE = "error_message_text_value"
        private const val SUPER_BUNDLE = "bundle_super_value"
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putString(TEXT_VALUE, textValue)
        bundle.putBoolean(INPUT_STATE, state)
        bundle.putString(DESC_VALUE, description)
        // Saved as null when no error is shown, which becomeError treats on restore as clearing
        // the error.
        bundle.putString(ERROR_VALUE, inputLayout.error?.toString())
        bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The parameter named state shadows the state property, hence this.state below. A Bundle
        // produced by onSaveInstanceState is unwrapped to its nested super state; anything else is
        // passed to the superclass unchanged.
        var superState = state
        if(superState is Bundle) {
            textValue = superState.getString(TEXT_VALUE)
            // A missing key gives false, which leaves the field disabled.
            this.state = superState.getBoolean(INPUT_STATE)
            this.description = superState.getString(DESC_VALUE)
            this.becomeError(superState.getString(ERROR_VALUE))
            superState = superState.getParcelable(SUPER_BUNDLE)
        }

        super.onRestoreInstanceState(superState)
    }
}

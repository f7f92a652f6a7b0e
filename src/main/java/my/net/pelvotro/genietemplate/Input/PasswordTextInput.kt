/*
 * Password field with an optional description line and an error display, set up from XML
 * attributes for hint, initial text, alignment and description. The constructor inflates
 * password_text_input_layout and binds the TextInputLayout and the description TextView. state
 * enables or disables typing, and becomeError pairs the error message with its text style. The
 * save and restore overrides carry text, enabled state, description and error across view
 * recreation in one Bundle, with the superclass state nested inside it.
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

class PasswordTextInput : LinearLayout {

    val inputLayout: TextInputLayout
    val descTextView: TextView

    fun getTextValue(): String? = inputLayout.editText?.text?.toString()

    fun setTextValue(value: String) {
        inputLayout.editText?.setText(value)
    }

    /**
     * Backing value for state, starting at true; the constructor never assigns state.
     */
    private var viewState: Boolean = true
    var state: Boolean
        get() = viewState
        set(enable) {
            viewState = enable

            inputLayout.editText?.isEnabled = enable
            inputLayout.editText?.isClickable = enable
        }

    var description: String?
        get() =
                if (descTextView.visibility == View.VISIBLE) descTextView.text.toString()
                else null
        set(value) {
            if (value != null) {
                descTextView.visibility = View.VISIBLE
                descTextView.text = value
            } else {
                clearDescription()
            }
        }

    fun clearDescription() {
        descTextView.text = ""
        descTextView.visibility = View.GONE
    }

    fun becomeError(message: String?) {

        // A null message disables the error; any non-null message enables it and switches to the
        // error style.
        inputLayout.isErrorEnabled = (message != null)
        inputLayout.error = message

        val appearance =
                if (message != null) R.style.PasswordEditText_Error
                else R.style.PasswordEditText
        inputLayout.setErrorTextAppearance(appearance)
    }

    override fun onSaveInstanceState(): Parcelable {
        // A null text, description or error is stored as null and comes back as null on restore.
        return Bundle().apply {
            putString(TEXT_VALUE, getTextValue())
            putBoolean(INPUT_STATE, state)
            putString(DESC_VALUE, description)
            putString(ERROR_VALUE, inputLayout.error?.toString())
            // Superclass state sits under its own key so it can be handed back to super on
            // restore.
            putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        var stateBundle = state
        // Any Parcelable that is not a Bundle goes straight to super. A Bundle is unpacked, then
        // replaced by its nested superclass state.
        if (stateBundle is Bundle) {
            setTextValue(stateBundle.getString(TEXT_VALUE))
            // `this.` is needed because the parameter named state shadows the property.
            this.state = stateBundle.getBoolean(INPUT_STATE)
            description = stateBundle.getString(DESC_VALUE)
            // A stored null error also goes through becomeError, which clears the error and resets
            // the style.
            becomeError(stateBundle.getString(ERROR_VALUE))
            stateBundle = stateBundle.getParcelable(SUPER_BUNDLE)
        }
        super.onRestoreInstanceState(stateBundle)
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {

        val typedArray = context.obtainStyledAttributes(attr, R.styleable.PasswordTextInput, 0, 0)
        val textHint = typedArray.getString(R.styleable.PasswordTextInput_passwordHint)
        val value = typedArray.getString(R.styleable.PasswordTextInput_passwordText)
        val textAlign = typedArray.getInt(R.styleable.PasswordTextInput_passwordAlign, 0)
        val textDesc = typedArray.getString(R.styleable.PasswordTextInput_passwordDescription)
        typedArray.recycle()

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.password_text_input_layout, this, true)

        with (getChildAt(0) as LinearLayout) {
            inputLayout = getChildAt(0) as TextInputLayout
            inputLayout.hint = textHint
            inputLayout.editText?.setText(value)

            descTextView = getChildAt(1) as TextView
            // Here both a null and an empty attribute hide the line, while the description setter
            // hides it only on null.
            if (textDesc.isNullOrEmpty()) {
                descTextView.visibility = View.GONE
            } else {
                descTextView.visibility = View.VISIBLE
                descTextView.text = textDesc
            }
        }

        // 1 centers, 2 aligns to the view end, and any other value, including the default 0,
        // aligns to the view start. The EditText and the description always get the same
        // alignment.
        when (textAlign) {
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

    companion object {
        private const val TEXT_VALUE = "password_text_input_value"
        private const val INPUT_STATE = "password_text_input_state"
        private const val DESC_VALUE = "description_text_value"
        private const val ERROR_VALUE = "error_message_text_value"
        private const val SUPER_BUNDLE = "bundle_super_value"
    }
}

/*
 * A read-only date field: it inflates a TextInputLayout, takes hint and value from XML attributes
 * and blocks direct focus. The host attaches a click listener to open its own picker and writes
 * the chosen date back through textValue. Errors are shown with setError, and only the text
 * survives instance state, wrapped together with the superclass state in one Bundle.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import my.net.pelvotro.genietemplate.R

class DatePicketInput(context: Context, attr: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Assigned in init; editText is null when the TextInputLayout holds no edit text, and the safe
     * calls then make the text and click methods do nothing.
     */
    var inputLayout: TextInputLayout? = null
    var editText: EditText? = null

    var textValue: String?
        get() = editText?.text?.toString()
        set(text) {
            editText?.setText(text)
        }

    constructor(context: Context): this(context, null)

    constructor(context: Context,  attr: AttributeSet?): this(context, attr, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.DatePicketInput, 0, 0)
        val hint = typedArray.getString(R.styleable.DatePicketInput_dateHint)
        val value = typedArray.getString(R.styleable.DatePicketInput_dateValue)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.date_picker_input_layout, this, true)

        val parent = getChildAt(0) as LinearLayout
        inputLayout = parent.getChildAt(0) as TextInputLayout
        inputLayout?.hint = hint
        editText = inputLayout?.editText
        // The field only reacts to clicks forwarded through setOnClickListener
        editText?.isFocusable = false
        editText?.isClickable = false
        editText?.setText(value)
    }

    /**
     * Routes the listener to the edit text rather than this container, so taps on the field itself
     * fire it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        editText?.setOnClickListener(l)
    }

    fun setError(message: String?) {
        inputLayout?.isErrorEnabled = message != null
        inputLayout?.error = message
        inputLayout?.setErrorTextAppearance(if (message != null) R.style.BaseEditText_Error else R.style.BaseEditText)
    }

    companion object {
        private const val TEXT_VALUE = "date_picker_input_value"
        private const val SUPER_BUNDLE = "date_bundle_super_value"
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putString(TEXT_VALUE, textValue)
        bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        var superState = state
        // Only a Bundle built by onSaveInstanceState is unwrapped; any other state goes to the
        // superclass as it is.
        if(superState is Bundle) {
            textValue = superState.getString(TEXT_VALUE)
            superState = superState.getParcelable(SUPER_BUNDLE)
        }

        super.onRestoreInstanceState(superState)
    }
}

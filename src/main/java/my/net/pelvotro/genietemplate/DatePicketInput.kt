/*
 * A LinearLayout that inflates a TextInputLayout and uses its EditText as a tap-only date field.
 * The constructor reads a hint and an initial value from XML attributes, inflates the layout and
 * caches both views, which every other member reaches through safe calls. textValue reads and
 * writes the field. Its text is saved in a Bundle together with the parent's state and unwrapped
 * again on restore.
 */
package my.net.pelvotro.genietemplate

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout

class DatePicketInput: LinearLayout {

    companion object {
        private const val TEXT_VALUE = "date_picker_input_value"
        private const val SUPER_BUNDLE = "date_bundle_super_value"
    }

    var inputLayout: TextInputLayout ?= null
    var editText: EditText ?= null

    var textValue: String?
        get() = editText?.text?.toString()
        set(value) {
            editText?.setText(value)
        }

    /**
     * Hands the listener to the inner EditText rather than this layout, because the EditText is
     * the view that receives the tap.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        editText?.setOnClickListener(l)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.DatePicketInput, 0, 0)
        val hint = typedArray.getString(R.styleable.DatePicketInput_dateHint)
        val defaultValue = typedArray.getString(R.styleable.DatePicketInput_dateValue)
        typedArray.recycle()

        //inflate layout
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.date_picker_input_layout, this, true)

        // Relies on the inflated layout's first child being a LinearLayout whose first child is
        // the TextInputLayout; any other structure throws ClassCastException here.
        val parent = getChildAt(0) as LinearLayout
        inputLayout = parent.getChildAt(0) as TextInputLayout
        inputLayout?.hint = hint
        editText = inputLayout?.editText
        // Because the field cannot take focus, no keyboard opens, and the text changes only
        // through textValue or state restore.
        editText?.isFocusable = false
        editText?.isClickable = false
        editText?.setText(defaultValue)
    }

    fun setError(message: String?) {
        // A null message clears the error and returns to the normal style; any non-null message,
        // even an empty one, enables the error style.
        inputLayout?.isErrorEnabled = message != null
        inputLayout?.error = message
        val errStyle = if(message != null) R.style.BaseEditText_Error else R.style.BaseEditText
        inputLayout?.setErrorTextAppearance(errStyle)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putString(TEXT_VALUE, textValue)
        bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var stateToRestore = state
        // Only a Bundle is unwrapped into text and parent state; any other state goes to super
        // unchanged.
        if(stateToRestore is Bundle) {
            textValue = stateToRestore.getString(TEXT_VALUE)
            stateToRestore = stateToRestore.getParcelable(SUPER_BUNDLE)
        }
        super.onRestoreInstanceState(stateToRestore)
    }
}

/*
 * A LinearLayout that wraps a TextInputLayout's EditText as a tap-only dropdown field. The
 * constructor reads a hint and an initial value from XML attributes, inflates the layout and keeps
 * the EditText. Click listeners and textValue both go to that EditText. Its text is saved in a
 * Bundle with the parent's state so it survives recreation.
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

class EdittextDropdown: LinearLayout {

    companion object {
        private const val TEXT_VALUE = "dropdown_input_value"
        private const val SUPER_BUNDLE = "dropdown_super_value"
    }

    /**
     * Assigned once in the constructor; it is nullable because TextInputLayout.editText can return
     * null, and every use then does nothing.
     */
    val editTextView: EditText ?

    override fun setOnClickListener(l: OnClickListener?) {
        editTextView?.setOnClickListener(l)
    }

    var textValue: String?
        get() = editTextView?.text?.toString()
        set(value) {
            editTextView?.setText(value)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.EdittextDropdown, 0, 0)
        val textHint = typedArray.getString(R.styleable.EdittextDropdown_dropHint)
        val defaultValue = typedArray.getString(R.styleable.EdittextDropdown_dropValue)
        typedArray.recycle()

        //get parent view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.base_text_input_layout, this, true)
        // Expects the inflated layout's first child to be a LinearLayout holding the
        // TextInputLayout at index 0; another structure throws ClassCastException.
        val parent = getChildAt(0) as LinearLayout

        //configure edit text as dropdown
        val textInputLayout = parent.getChildAt(0) as TextInputLayout
        textInputLayout.hint = textHint
        editTextView = textInputLayout.editText
        // Not focusable, so no keyboard appears, and the value changes only through textValue or
        // state restore.
        editTextView?.isFocusable = false
        editTextView?.isClickable = false
        editTextView?.setText(defaultValue)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putString(TEXT_VALUE, textValue)
        bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var stateToRestore = state
        // A Bundle is split into the saved text and the wrapped parent state; any other Parcelable
        // passes straight to super.
        if(stateToRestore is Bundle) {
            textValue = stateToRestore.getString(TEXT_VALUE)
            stateToRestore = stateToRestore.getParcelable(SUPER_BUNDLE)
        }
        super.onRestoreInstanceState(stateToRestore)
    }
}

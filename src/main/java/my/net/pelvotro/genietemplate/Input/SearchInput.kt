/*
 * Search field built from a button and a TextInputLayout inflated from search_input. Pressing
 * Enter makes the EditText unfocusable, and clicking it makes it focusable again and requests
 * focus.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import my.net.pelvotro.genietemplate.R

class SearchInput: RelativeLayout {

    val editText: EditText?
    val inputLayout: TextInputLayout?
    val buttonSearch: Button?

    fun resetFocusable(focus: Boolean) {
        editText?.apply {
            isFocusable = focus
            isFocusableInTouchMode = focus

            // Focus is requested only when enabling; disabling just clears both flags.
            if (focus) requestFocus()
        }
    }

    private fun initListener() {
        editText?.setOnClickListener {
            resetFocusable(true)
            it.requestFocus()
        }

        editText?.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                // Returning true consumes Enter so it is not passed on to the EditText.
                KeyEvent.KEYCODE_ENTER -> {
                    resetFocusable(false)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Forwards to the EditText rather than this layout. Since a view holds one key listener, a
     * caller's listener replaces the Enter handler installed by initListener.
     */
    override fun setOnKeyListener(l: View.OnKeyListener?) {
        editText?.setOnKeyListener(l)
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.search_input, this, true)

        // The inner RelativeLayout holds the button at index 0 and the TextInputLayout at index 1.
        with (getChildAt(0) as RelativeLayout) {
            inputLayout = getChildAt(1) as TextInputLayout
            editText = inputLayout.editText
            buttonSearch = getChildAt(0) as Button
        }

        initListener()
    }
}

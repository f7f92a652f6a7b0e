/*
 * An AppCompatButton styled entirely in code. The constructor picks a ripple background from the
 * buttonType attribute and sets white bold centered text, font size, padding and, on Lollipop and
 * later, elevation. Minimum height and margins are set in onAttachedToWindow, because layoutParams
 * must exist before they can be changed.
 */
package my.net.pelvotro.genietemplate

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import kotlin.math.roundToInt

class MainButton: AppCompatButton {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.MainButton, 0, 0)
        val type = typedArray.getInt(R.styleable.MainButton_buttonType, 0)
        typedArray.recycle()

        //load background
        when(type) {
            1 -> setBackgroundResource(R.drawable.ripple_primary)
            2 -> setBackgroundResource(R.drawable.ripple_warning)
            3 -> setBackgroundResource(R.drawable.ripple_danger)
            else -> setBackgroundResource(R.drawable.ripple_default)
        }

        //setup button appearance
        isClickable = true
        isFocusable = true
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
        // getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to avoid a
        // second scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_normal))
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With COMPLEX_UNIT_PX, applyDimension returns the pixel value from getDimension
            // unchanged.
            elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.elevation_dp), resources.displayMetrics)
        }

        // Rounding a dimension of, for example, 12.6px gives 13px on all four sides.
        val padding = resources.getDimension(R.dimen.button_padding).roundToInt()
        setPadding(padding, padding, padding, padding)
    }

    // Runs once attached, before the parent first measures the button.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        //set button minimum height
        minHeight = resources.getDimension(R.dimen.button_min_height).roundToInt()

        //set margin
        val marginTop = resources.getDimension(R.dimen.margin_top).roundToInt()
        val marginStart = resources.getDimension(R.dimen.margin_start).roundToInt()
        val marginEnd = resources.getDimension(R.dimen.margin_end).roundToInt()
        val marginBottom = resources.getDimension(R.dimen.margin_bottom).roundToInt()

        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(marginStart, marginTop, marginEnd, marginBottom)
        // The cast above expects the parent to supply MarginLayoutParams and fails otherwise; the
        // new layout pass applies the margins and minimum height.
        requestLayout()
    }
}

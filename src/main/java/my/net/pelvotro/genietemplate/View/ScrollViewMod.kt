package my.net.pelvotro.genietemplate.View

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class ScrollViewMod @SuppressLint("ClickableViewAccessibility") @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attr, defStyleAttr) {

    private var scrollPosition = -1
    private var scrollStateListener: ((STATE) -> Unit)? = null

    fun setOnScrollStateListener(listener: (STATE) -> Unit) {
        this.scrollStateListener = listener
    }

    enum class STATE {
        IDLE, SCROLLING
    }

    //region variable > 建立值監控的Task，250ms檢查一次
    private var onScrollTask: Runnable? = null

    companion object {
        private const val CHECK_DURATION: Long = 250
    }
    //endregion

    //region 建立值監控的Task，250ms檢查一次
    init {
        onScrollTask = Runnable {
            val position = scrollY
            // Idle means scrollY was unchanged over one 250 ms interval. For example, 0 then 120
            // reports SCROLLING, and 120 again reports IDLE and stops polling.
            if (scrollPosition == position) {
                //ScrollView已停止移動
                scrollStateListener?.invoke(STATE.IDLE)

                //return 不繼續檢查
                return@Runnable
            } else {
                //ScrollView移動中
                scrollPosition = scrollY
                scrollStateListener?.invoke(STATE.SCROLLING)
            }

            postDelayed(onScrollTask, CHECK_DURATION)
        }
        //endregion

        //region 關係scrollview移動
        val touchEvent = intArrayOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN)
        // Both finger down and lift record the offset and (re)start the one polling task, so a
        // fling after release is tracked until it settles.
        this.setOnTouchListener { _, event ->
            if (touchEvent.contains(event.action)) {
                scrollPosition = scrollY
                removeCallbacks(onScrollTask)
                postDelayed(onScrollTask, CHECK_DURATION)
            }
            // Returning false lets ScrollView still handle the touch and scroll.
            false
        }
        //endregion
    }
}

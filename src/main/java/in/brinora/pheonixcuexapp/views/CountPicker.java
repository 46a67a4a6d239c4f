/*
 * A compound Android view that inflates a layout with plus and minus icons around a count text and
 * keeps an integer count within configurable bounds. Each change, whether from code or a tap, goes
 * through setCount, which clamps the value, enables or disables the icons at the limits, updates
 * the text and optionally notifies an OnChangeListener.
 */
package in.brinora.pheonixcuexapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import in.brinora.pheonixcuexapp.R;

public class CountPicker extends LinearLayout {

    private AppCompatImageView ivPlus;
    private AppCompatImageView ivMinus;
    private TextView tvCount;
    private int count = 1;
    private int minCount = 1;
    private int maxCount = 10;

    private OnChangeListener onChangeListener;

    public CountPicker(Context context) {
        super(context);
        init(context);
    }

    public CountPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCount(int count) {
        setCount(count, false);
    }

    /**
     * The listener flag lets callers update the display silently; only the icon taps pass true.
     * For example, with bounds 1 to 10, setCount(12, false) shows 10 and disables the plus icon
     * without a callback.
     */
    public void setCount(int count, boolean listener) {
        // Clamp into [minCount, maxCount]
        if (count < minCount) {
            count = minCount;
        } else if (count > maxCount) {
            count = maxCount;
        }

        // An icon is disabled exactly when the clamped count sits on its bound, so taps cannot
        // push past a limit.
        ivMinus.setEnabled(minCount != count);
        ivPlus.setEnabled(maxCount != count);

        this.count = count;
        tvCount.setText(String.valueOf(count));

        if (onChangeListener != null && listener) {
            onChangeListener.onChange(count);
        }
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The current count is not re-clamped here; a new bound takes effect on the next setCount
     * call.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    private void init(Context context) {
        setClickable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_count_picker, this, true);
        ivPlus = view.findViewById(R.id.ivPlus);
        ivMinus = view.findViewById(R.id.ivMinus);
        tvCount = view.findViewById(R.id.tvCount);

        ivMinus.setOnClickListener(onMinusClickListener);
        ivPlus.setOnClickListener(onPlusClickListener);
        // Field initializers have already assigned both click listeners before this runs. The
        // silent call shows the initial count 1 and disables minus, since it equals minCount.
        setCount(count);
    }

    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private OnClickListener onMinusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The field is decremented before clamping; at minCount 1 a 0 would clamp back to 1.
            setCount(--count, true);
        }
    };

    private OnClickListener onPlusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCount(++count, true);
        }
    };

    public interface OnChangeListener {
        public void onChange(int count);
    }
}

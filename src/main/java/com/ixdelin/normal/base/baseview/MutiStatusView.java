/*
 * Inflates the no-data and error pages once, hidden, and adds them after the layout's own
 * children, so they cover the content in the frame. setStatus shows at most one of them and picks
 * the error message. ONCOMPLETE hides both and reveals the content beneath. The retry listener is
 * read at tap time, so it can be set before or after the page shows.
 */
package com.ixdelin.normal.base.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdelin.normal.base.R;

/**
 * Holds the content and lays a page over it for no data, no network or a network error. The two
 * error pages call the retry listener when tapped.
 */
public class MutiStatusView extends FrameLayout {

    public enum Status {
        ONCOMPLETE, NODATA, NETWORKERROR, NONETWORK
    }

    private final View view_nodata;
    private final View errorView;
    private final TextView errorText;
    private OnClickListener retryClickListener;

    public MutiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so they can be added later, after the XML children.
        view_nodata = inflater.inflate(R.layout.view_status_nodata, this, false);
        errorView = inflater.inflate(R.layout.view_status_error, this, false);
        errorText = errorView.findViewById(R.id.status_error_text);
        errorView.setOnClickListener(v -> {
            if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
        });
        view_nodata.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added here, once the XML children are in place. A FrameLayout draws later children on
        // top, so these pages cover the content.
        addView(view_nodata);
        addView(errorView);
    }

    public void setStatus(Status status) {
        view_nodata.setVisibility(status == Status.NODATA ? VISIBLE : GONE);
        errorView.setVisibility(status == Status.NETWORKERROR || status == Status.NONETWORK ? VISIBLE : GONE);
        // NONETWORK and NETWORKERROR share one page; only the message differs. Other states leave
        // the text as it was.
        if (status == Status.NONETWORK) {
            errorText.setText("网络未连接，请检查网络后点击重试");
        } else if (status == Status.NETWORKERROR) {
            errorText.setText("网络错误，点击重试");
        }
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryClickListener = listener;
    }

    public View getView_nodata() {
        return view_nodata;
    }
}

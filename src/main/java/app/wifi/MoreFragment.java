/*
 * A tab of rows that each open another screen, the privacy policy page or the app's store listing.
 * onCreateView inflates the layout and initViews wires it: the status spacer is sized and the
 * fragment becomes the click listener of six rows. onClick then picks the destination from the
 * clicked view's id, and openMarket handles the store row with a fallback message.
 */
package app.wifi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.DeviceUtil;
import app.util.config.AppConfig;
import app.util.display.StatusBarUtil;

import com.welvavo.wnwxgjdz.AboutUsActivity;
import com.welvavo.wnwxgjdz.HelpCenterActivity;
import com.welvavo.wnwxgjdz.LocalWebActivity;
import com.welvavo.wnwxgjdz.PrivateCenterActivity;
import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.YjfkActivity;

public class MoreFragment extends Fragment implements View.OnClickListener {

    public final void initViews(View rootView) {
        ViewGroup.LayoutParams statusLayout = rootView.findViewById(R.id.status).getLayoutParams();
        // The params object is changed in place before the view is first laid out, so no
        // setLayoutParams call is needed for the new height to apply.
        statusLayout.height = StatusBarUtil.getStatusBarHeight(this.getActivity());
        rootView.findViewById(R.id.layout_gywm).setOnClickListener(this);
        rootView.findViewById(R.id.layout_yjfk).setOnClickListener(this);
        rootView.findViewById(R.id.layout_bzzx).setOnClickListener(this);
        rootView.findViewById(R.id.layout_yhhp).setOnClickListener(this);
        rootView.findViewById(R.id.layout_ysxy).setOnClickListener(this);
        rootView.findViewById(R.id.layout_yszx).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each registered row id maps to one destination; any other id falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.layout_bzzx:
                this.startActivity(new Intent(this.getActivity(), HelpCenterActivity.class));
                break;
            case R.id.layout_gywm:
                this.startActivity(new Intent(this.getActivity(), AboutUsActivity.class));
                break;
            case R.id.layout_yhhp:
                this.openMarket();
                break;
            case R.id.layout_yjfk:
                this.startActivity(new Intent(this.getActivity(), YjfkActivity.class));
                break;
            case R.id.layout_ysxy:
                DeviceUtil.openWebPage(this.getContext(), AppConfig.privacyPolicy, LocalWebActivity.class);
                break;
            case R.id.layout_yszx:
                this.startActivity(new Intent(this.getActivity(), PrivateCenterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_3, container, false);
        this.initViews(view);
        return view;
    }

    public final void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DeviceUtil.showToast("请到应用市场进行好评！", this.getContext());
        }
    }
}

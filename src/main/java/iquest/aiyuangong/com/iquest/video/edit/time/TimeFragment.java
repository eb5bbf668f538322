/*
 * Empty support-library fragment with only a no-argument constructor.
 */
package iquest.aiyuangong.com.iquest.video.edit.time;

import android.support.v4.app.Fragment;

public class TimeFragment extends Fragment {

    public TimeFragment() {

    }
}

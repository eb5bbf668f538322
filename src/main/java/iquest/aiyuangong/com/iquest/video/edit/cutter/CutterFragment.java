/*
 * An empty support Fragment subclass that adds no views or behavior.
 */
package iquest.aiyuangong.com.iquest.video.edit.cutter;

import android.support.v4.app.Fragment;

public class CutterFragment extends Fragment {
}

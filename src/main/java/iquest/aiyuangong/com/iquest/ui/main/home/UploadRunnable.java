/*
 * Wraps a fragment so its stage-1 upload dispatch can run as a Runnable.
 */
package iquest.aiyuangong.com.iquest.ui.main.home;

class UploadRunnable implements Runnable {
    final HomeContainerFragment fragment;

    UploadRunnable(HomeContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.upLoadVideo1();

    }
}

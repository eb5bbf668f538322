package iquest.aiyuangong.com.iquest.base;

/**
 * Basic interface for presenter
 *
 */

public interface BasePresenter {

    /**
     * start, pause2 and stop are the only hooks every presenter must provide.
     */
    void start();

    void pause2();

    void stop();
}

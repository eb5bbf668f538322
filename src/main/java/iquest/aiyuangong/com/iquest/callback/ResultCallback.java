/*
 * Abstract callback whose subclasses must handle a result object; status changes are ignored
 * unless overridden.
 */
package iquest.aiyuangong.com.iquest.callback;

public abstract class ResultCallback {
    public abstract void onResult(Object result);
    public void onStatusChanged(int status){

    }
}

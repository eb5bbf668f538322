/*
 * Empty abstract base type with no state or behaviour of its own.
 */
package iquest.aiyuangong.com.common.util.net.request;

public abstract class BaseRequest {
}

/*
 * Contract for receiving a raw response string to parse.
 */
package iquest.aiyuangong.com.common.util.net.request.parser;

public interface ResponseParser {

    void parse(String result);

}

// Stand-in for RongCloud push (io.rong.push): the real SDK needs its push service.
package io.rong.push.common;

public class RongException extends Exception {
}

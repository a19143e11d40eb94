package lib.net.http.base;

import java.io.Serializable;

/**
 * Root of every body the network layer parses.
 */
public abstract class BaseResponse implements Serializable {
}

// Stand-in for the Umeng self-update answer: this build has no update server, so an answer never carries a new version.
package com.umeng.update;

/**
 * Has no fields, unlike Umeng's UpdateResponse, which carries the new version and its update log.
 */
public class UpdateResponse {
}

// Server stand-in: the Disclose endpoints of the app's servers (see StubServer).
package server;

class DiscloseApi {

	static void register() {
	}
}

// Server stand-in: the Bbk endpoints of the app's servers (see StubServer).
package server;

class BbkApi {

	static void register() {
	}
}

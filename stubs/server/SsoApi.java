// Server stand-in: the Sso endpoints of the app's servers (see StubServer).
package server;

class SsoApi {

	static void register() {
	}
}

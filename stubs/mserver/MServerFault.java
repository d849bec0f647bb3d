/*
 * STAND-IN (not project code): part of the in-process M server stand-in in stubs/mserver.
 * A fault the stand-in server reports: sign-on refused, no listener, a remote procedure not in
 * the user's context, an unknown remote procedure, or a handler's own error.
 */
package mserver;

public class MServerFault extends Exception {

	public static final int NO_LISTENER = 1;
	public static final int SIGNON_FAILED = 2;
	public static final int NOT_SIGNED_ON = 3;
	public static final int NOT_IN_CONTEXT = 4;
	public static final int NO_SUCH_RPC = 5;
	public static final int APPLICATION = 6;

	private final int kind;

	public MServerFault(int kind, String message) {
		super(message);
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}
}

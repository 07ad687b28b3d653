package shared.util.auth.password;

import java.security.SecureRandom;

/**
 * Makes the short code that a user types back to confirm a submission.
 */
public final class PasswordGenerator {
	private static final String CHARACTERS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int LENGTH = 4;
	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordGenerator() {
	}

	/** Four random letters and digits. */
	public static String generate() {
		StringBuilder code = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			code.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
		}
		return code.toString();
	}
}

package validation

/**
 * The password rules of registration: at least [MIN_LENGTH] characters and at least three of the
 * four kinds (lower case, upper case, digit, other); the confirmation must repeat it exactly.
 */
object KeyValidator {
    const val MIN_LENGTH = 8

    /**
     * A space or any character that is neither letter nor digit counts as a symbol. Letters of any
     * script count by case.
     */
    fun analyze(password: String): PasswordAnalysis = PasswordAnalysis(
        length = password.length,
        hasLower = password.any { it.isLowerCase() },
        hasUpper = password.any { it.isUpperCase() },
        hasDigit = password.any { it.isDigit() },
        hasSymbol = password.any { !it.isLetterOrDigit() },
    )

    fun checkPasswordStrength(password: String): PasswordAnalysis = analyze(password)

    /**
     * An empty password never matches, so blank fields cannot pass as confirmed.
     */
    fun passwordsMatch(password: String, confirmation: String): Boolean = password.isNotEmpty() && password == confirmation

    /** An acceptable password, confirmed. */
    fun isValid(password: String, confirmation: String): Boolean =
        analyze(password).isAcceptable && passwordsMatch(password, confirmation)
}

/** What a password has; [kinds] counts the character kinds present. */
data class PasswordAnalysis(
    val length: Int,
    val hasLower: Boolean,
    val hasUpper: Boolean,
    val hasDigit: Boolean,
    val hasSymbol: Boolean,
) {
    val kinds: Int get() = listOf(hasLower, hasUpper, hasDigit, hasSymbol).count { it }
    /**
     * Both rules apply. "abcdefg1" has 8 characters but only two kinds, so it fails.
     */
    val isAcceptable: Boolean get() = length >= KeyValidator.MIN_LENGTH && kinds >= 3
    val isValid: Boolean get() = isAcceptable
}

package z3

// Circuit info data class
data class CircuitInfo(
    val circuitId: String,
    val guard: String,
    val middle: String,
    val exit: String
)

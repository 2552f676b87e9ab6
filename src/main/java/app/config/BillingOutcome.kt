package app.config

/** The result of a billing request: its response code and the billing service's debug text. */
class BillingOutcome(@JvmField val responseCode: Int, val debugMessage: String?)

package com.torlanix.data.model.gson

/** A date as the shop's server sends it: the milliseconds since 1970, as text. */
class TorlanixDate(val time: String)

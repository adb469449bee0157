package com.torlanix.callenix

import java.io.Serializable

/** The countdown ad's settings: its image and size, and how it counts down ("Manual" or "CountDown"). */
data class CalleNixWrapper(
    val imageUrl: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val countDownType: String,
    val countDownSeconds: Int,
) : Serializable

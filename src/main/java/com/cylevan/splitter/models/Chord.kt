package com.cylevan.splitter.models

/** A chord starting at chordTime seconds. */
class Chord(val chordTime: Float, val chordName: String)

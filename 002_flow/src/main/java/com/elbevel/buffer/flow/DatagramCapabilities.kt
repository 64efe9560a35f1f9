package com.elbevel.buffer.flow

/** What a datagram socket's platform can do; no capability is described yet. */
@ExperimentalDatagramApi
public class DatagramCapabilities

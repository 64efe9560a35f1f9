package com.elbevel.buffer.flow

/** A two-way message channel: a [Sender] and a [Receiver] of [T] under one [id]. */
public interface Connection<T> :
    Sender<T>,
    Receiver<T>

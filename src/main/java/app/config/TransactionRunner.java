package app.config;

import kotlin.jvm.functions.Function0;

/** Runs a section of store work as one transaction and returns its result. */
public interface TransactionRunner {
    <T> T run(Function0<T> section);
}

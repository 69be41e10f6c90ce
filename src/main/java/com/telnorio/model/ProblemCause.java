package com.telnorio.model;

/**
 * A marker interface to denote a problem cause.
 */
public interface ProblemCause {

}

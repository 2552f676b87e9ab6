package app.config;

public interface ConstraintCallback {
}

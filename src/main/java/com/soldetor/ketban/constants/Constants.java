package com.soldetor.ketban.constants;

/**
 * Marker that the screens, adapters and models implement. It holds no value that the code reads.
 */
public interface Constants {
}

package kz.dalmelia.databaseutils.comm;

/**
 * Receives the progress of an exchange started by ComSyncronizer.
 */
public interface ExchangeListener {
    void onExchangeStart();

    void onExchangeLogMessage(String message);

    void onExchangeFinish(String message);

    void onExchangeError(String message);
}

/*
 * Maps an integer message code to one of three contract classes and hands naming and debug checks
 * to that class. Each contract class extends Contracts and supplies static getMessages,
 * msgToString and isDebuggable. getContractForMessage walks the Contract enum in declaration
 * order, fetches that class's code array and returns the first contract whose array holds the
 * code. msgToString and isContractDebuggable then switch on the contract found, so a new contract
 * needs a branch in all three methods.
 */
package com.dordavio.blueprint.commons.messaging.contract;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class Contracts {

    private static final String LOG_TAG = Contracts.class.getSimpleName();

    private static final boolean DEBUG = false;

    public enum Contract {
        DISAGGREGATION,
        DIAL,
        DATA
    }

    /**
     * What a message carries as its obj, for messages that are not told apart by their code.
     */
    public enum Action {
        LIVE_MINUTE_SUMMATION
    }

    /**
     * Keys of a {@link Action#LIVE_MINUTE_SUMMATION} message's data.
     */
    public static class LiveMinuteSummation {
        public static final String TYPE = "type";
    }

    public static List<Contract> all() {
        return Arrays.asList(Contract.values());
    }

    /**
     * Rebuilds every code array on each call and returns null when no array holds the code.
     * Example: 1008 is in neither the Disaggregation nor the Dial array but is in Data's, so DATA
     * is returned, while -3 stops at DISAGGREGATION.
     */
    public static Contract getContractForMessage(int msg) {
        return StreamSupport.stream(Arrays.asList(Contract.values()))
                .filter(contract -> {
                    int[] messages = new int[]{};

                    if (Objects.equals(contract.name(), Contract.DISAGGREGATION.name())) {
                        messages = Disaggregation.getMessages();
                    } else if (Objects.equals(contract.name(), Contract.DIAL.name())) {
                        messages = Dial.getMessages();
                    } else if (Objects.equals(contract.name(), Contract.DATA.name())) {
                        messages = Data.getMessages();
                    }

                    return IntStreams.of(messages).anyMatch(value -> value == msg);
                }).findFirst().orElse(null);
    }

    /**
     * A null contract, which getContractForMessage returns for an unknown code, yields false.
     */
    public static boolean isContractDebuggable(Contract contract) {

        if (contract != null) {

            switch (contract) {
                case DISAGGREGATION:
                    return Disaggregation.isDebuggable();
                case DIAL:
                    return Dial.isDebuggable();
                case DATA:
                    return Data.isDebuggable();
            }
        }

        return false;
    }

    public static String msgToString(int msg) {

        return msgToString(msg, null);
    }

    /**
     * Example: code 999 is in no array, so the result is "No Contract found for msg - 999".
     * Otherwise data is passed on unchanged to the matched class.
     */
    public static String msgToString(int msg, Bundle data) {

        Contract contract = getContractForMessage(msg);

        if (contract != null) {

            switch (contract) {
                case DISAGGREGATION:
                    return Disaggregation.msgToString(msg, data);
                case DIAL:
                    return Dial.msgToString(msg, data);
                case DATA:
                    return Data.msgToString(msg, data);
            }
        }

        return "No Contract found for msg - " + msg;
    }
}

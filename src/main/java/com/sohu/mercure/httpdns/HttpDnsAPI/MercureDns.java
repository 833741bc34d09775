/*
 * Resolves host names for okhttp through a single shared instance. It first asks
 * ReportLog.getInstance().getServerIps for addresses. If that gives nothing or fails, it falls
 * back to the platform resolver. Each lookup and its first result are logged through AppLog.
 */
package com.sohu.mercure.httpdns.HttpDnsAPI;

import android.util.Log;

import app.log.AppLog;
import system.NoteDataConverter;
import system.ReportLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * A one-constant enum gives a single resolver instance that every client can share.
 */
public enum MercureDns implements Dns {
    INSTANCE;
    private final static String TAG = "MercureDNS";
    private static final Dns SYSTEM = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        AppLog.logErrorTagged(TAG, "looking up for :" + s);
        List<InetAddress> inetAddresses = null;
        try {
            NoteDataConverter[] dnsIps = ReportLog.getInstance().getServerIps(s);
            if (dnsIps != null && dnsIps.length > 0) {
                AppLog.logErrorTagged(TAG, "DNSCache get result:" + dnsIps.length + ", list:" + Arrays.toString(dnsIps));
                inetAddresses = new ArrayList<>();
                for (NoteDataConverter addr : dnsIps) {
                    // getByName turns each ip string into raw address bytes. getByAddress then
                    // pairs those bytes with the queried host, so every returned address carries
                    // the requested name.
                    InetAddress inetAddr = InetAddress.getByAddress(s,
                            InetAddress.getByName(addr.ip).getAddress());
                    /// 加到结果集中
                    inetAddresses.add(inetAddr);
                }
            }
        } catch (Throwable e) {
            // Any failure here, such as an unparsable ip string, is only logged. A partly filled
            // list is kept, and a null or empty one leads to the fallback below.
            Log.e(TAG, "ERROR when getDomainServerIp", e);
        }

        if (inetAddresses == null || inetAddresses.size() == 0) {
            // Dns.SYSTEM can throw UnknownHostException, which passes straight to the caller.
            inetAddresses = SYSTEM.lookup(s);
        }
        if (inetAddresses == null || inetAddresses.size() == 0) {
            AppLog.logErrorTagged(TAG, "looking up for :" + s + ", result= empty");
        } else {
            AppLog.logErrorTagged(TAG, "looking up for :" + s + ", result=" + inetAddresses.get(0).toString());
        }

        return inetAddresses;
    }


}

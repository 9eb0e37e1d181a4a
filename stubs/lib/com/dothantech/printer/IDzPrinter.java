// Stand-in for the Dothantech label printer SDK's (com.dothantech.printer) IDzPrinter types: printer addresses,
// states, print progress and printer info, as the label screens and LPAPI use them.
package com.dothantech.printer;

public interface IDzPrinter {

    enum AddressType {
        SPP
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2
    }

    enum PrintProgress {
        Success, Failed
    }

    class ProgressInfo {
    }

    class PrinterAddress {
        public final String shownName;
        public final String macAddress;
        public final AddressType addressType;

        public PrinterAddress(String shownName, String macAddress, AddressType addressType) {
            this.shownName = shownName;
            this.macAddress = macAddress;
            this.addressType = addressType;
        }
    }

    class PrinterInfo {
        public final String deviceName;
        public final String deviceAddress;

        public PrinterInfo(String deviceName, String deviceAddress) {
            this.deviceName = deviceName;
            this.deviceAddress = deviceAddress;
        }
    }
}

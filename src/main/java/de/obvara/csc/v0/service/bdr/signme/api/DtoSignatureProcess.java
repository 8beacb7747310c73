/*
 * Plain mutable holder pairing a process id with a process URL; both fields stay null until their
 * setters run, and nothing is checked.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

public class DtoSignatureProcess {

    private String processId;

    private String processUrl;

    public String getProcessId() {
        return processId;
    }

    public String getProcessUrl() {
        return processUrl;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessUrl(String processUrl) {
        this.processUrl = processUrl;
    }

}

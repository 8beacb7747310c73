/*
 * Answers CRL lookups first from basicLookupCRLs, which yields nothing unless a subclass overrides
 * it, and falls back to a list of delegate providers. The delegates are asked only when the basic
 * stream turns out empty, and their results are flattened into one stream.
 */
package de.obvara.security.crl.common;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.IX509CRLSelector;
import de.obvara.tools.function.OnError;
import de.obvara.tools.streaming.StreamingTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * Dynamic {@link ICRLProvider}. A different basic implementation can be
 * provided by overriding
 * {@link #basicLookupCRLs(IX509CRLSelector, String)}.
 * 
 *
 */
public class CompositeCRLProvider implements ICRLProvider {

    private static final ILogger Log = PACKAGE.Log;

    /**
     * Set here and again by each constructor; the collection constructor copies its argument.
     */
    private List<ICRLProvider> delegateProviders = new ArrayList<>();

    public CompositeCRLProvider() {
        super();
        delegateProviders = new ArrayList<>();
    }

    public CompositeCRLProvider(Collection<ICRLProvider> delegateProviders) {
        super();
        this.delegateProviders = new ArrayList<>(delegateProviders);
    }

    public void addDelegateProvider(ICRLProvider delegate) {
        delegateProviders.add(delegate);
    }

    protected Stream<IX509CRL> basicLookupCRLs(IX509CRLSelector selector, String url) throws IOException {
        return Stream.empty();
    }

    public List<ICRLProvider> getDelegateProviders() {
        return new ArrayList<>(delegateProviders);
    }

    @Override
    public Stream<IX509CRL> lookupCRLs(IX509CRLSelector selector, String url) throws IOException {

        Stream<IX509CRL> result = basicLookupCRLs(selector, url);

        // The delegate stream is built inside a supplier, so delegates are queried only if the
        // basic result is empty; OnError.log wraps each delegate call with the logger and an
        // empty-stream fallback so one failing delegate does not end the lookup.
        result = StreamingTools.concatIfEmpty(result,
                () -> getDelegateProviders().stream()
                        .flatMap(OnError.log(provider -> provider.lookupCRLs(selector, url), Log, () -> Stream.empty())));
        return result;
    }
}

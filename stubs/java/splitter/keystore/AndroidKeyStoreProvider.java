// Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: security-crypto's
// MasterKeys/EncryptedFile need it. Keys live in an in-memory PKCS12 store (software, not hardware-backed).
// install() is called by the app's start and by tests.
package splitter.keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {
    static final char[] PASSWORD = "stand-in".toCharArray();
    static KeyStore store;

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Software stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Spi.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider once (again if an earlier class loader registered another copy). */
    public static synchronized void install() {
        Provider old = Security.getProvider("AndroidKeyStore");
        if (old instanceof AndroidKeyStoreProvider) return;
        if (old != null) Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    static synchronized KeyStore store() {
        try {
            if (store == null) {
                store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Spi extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try { return store().getKey(alias, PASSWORD); } catch (KeyStoreException e) { throw new IllegalStateException(e); }
        }
        public Certificate[] engineGetCertificateChain(String alias) { return call(() -> store().getCertificateChain(alias)); }
        public Certificate engineGetCertificate(String alias) { return call(() -> store().getCertificate(alias)); }
        public Date engineGetCreationDate(String alias) { return call(() -> store().getCreationDate(alias)); }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            store().setKeyEntry(alias, key, PASSWORD, chain);
        }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            store().setKeyEntry(alias, key, chain);
        }
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            store().setCertificateEntry(alias, cert);
        }
        public void engineDeleteEntry(String alias) throws KeyStoreException { store().deleteEntry(alias); }
        public Enumeration<String> engineAliases() { return call(() -> store().aliases()); }
        public boolean engineContainsAlias(String alias) { return call(() -> store().containsAlias(alias)); }
        public int engineSize() { return call(() -> store().size()); }
        public boolean engineIsKeyEntry(String alias) { return call(() -> store().isKeyEntry(alias)); }
        public boolean engineIsCertificateEntry(String alias) { return call(() -> store().isCertificateEntry(alias)); }
        public String engineGetCertificateAlias(Certificate cert) { return call(() -> store().getCertificateAlias(cert)); }
        public void engineStore(OutputStream stream, char[] password) { }
        public void engineLoad(InputStream stream, char[] password) { store(); }

        interface Call<T> { T run() throws KeyStoreException; }

        static <T> T call(Call<T> c) {
            try { return c.run(); } catch (KeyStoreException e) { throw new IllegalStateException(e); }
        }
    }

    /** AES keys made by the JDK, stored under the KeyGenParameterSpec's alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        protected void engineInit(SecureRandom random) { }
        protected void engineInit(int keySize, SecureRandom random) { size = keySize; }
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) size = spec.getKeySize();
        }
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                SecretKey key = generator.generateKey();
                if (alias != null) store().setKeyEntry(alias, key, PASSWORD, null);
                return key;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

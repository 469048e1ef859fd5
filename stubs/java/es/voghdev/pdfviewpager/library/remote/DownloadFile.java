// Stand-in for PdfViewPager (es.voghdev.pdfviewpager, not served on Maven Central): only the members the app calls.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}

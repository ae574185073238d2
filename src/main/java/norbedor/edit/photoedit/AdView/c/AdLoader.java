/*
 * Builds a repository for the given context and reads the stored data string on construction; that
 * string is null when nothing has been stored.
 */
package norbedor.edit.photoedit.AdView.c;

import android.content.Context;

import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;

public class AdLoader {

    private Context context;
    private RemoteDataRepository remoteRepo;


    public AdLoader(Context context){
        this.context = context;
        remoteRepo = new RemoteDataRepository(context);
        remoteRepo.getDataString();

    }

}
